package unnamed;

/**
 * Base dei risultati delle richieste: tiene la richiesta che li ha prodotti.
 */
public abstract class BaseEntry {
	/**
	 * The request that produced this result; null until setRequest is called.
	 */
	private ValueHolder request;

	public final ValueHolder getRequest() {
		return this.request;
	}

	public final void setRequest(ValueHolder request) {
		this.request = request;
	}
}
