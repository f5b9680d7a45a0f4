package unnamed;

/**
 * Base dei risultati delle richieste: tiene la richiesta che li ha prodotti.
 */
public abstract class Reply {
	private Request request;

	public final Request getRequest() {
		return this.request;
	}

	public final void setRequest(Request request) {
		this.request = request;
	}
}
