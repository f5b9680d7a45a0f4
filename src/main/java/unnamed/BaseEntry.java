package unnamed;

/**
 * Base dei risultati delle richieste: tiene la richiesta che li ha prodotti.
 */
public abstract class BaseEntry {
	private ValueHolder holder;

	public final ValueHolder getHolder() {
		return this.holder;
	}

	public final void setRequest(ValueHolder holder) {
		this.holder = holder;
	}
}
