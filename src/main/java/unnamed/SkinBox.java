package unnamed;

/**
 * Elemento grafico della skin: immagine, colori e posizione.
 */
public final class SkinBox {
	/** Nome dell'immagine nello stile della skin */
	public String imageName = "";
	public int bgColor;
	public int borderColor;
	/**
	 * Each box starts with its own empty Rect, not null.
	 */
	public Rect area = new Rect();
}
