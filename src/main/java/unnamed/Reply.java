package unnamed;

/**
 * Base dei risultati delle richieste: tiene la richiesta che li ha prodotti.
 */
public abstract class Reply {
	private Request holder;

	public final Request getHolder() {
		return this.holder;
	}

	public final void setRequest(Request holder) {
		this.holder = holder;
	}
}
