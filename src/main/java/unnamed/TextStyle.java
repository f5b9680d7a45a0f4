package unnamed;

/**
 * Stile di un testo della skin: font, colore, area, allineamento e numero di righe
 */
public final class TextStyle {
  
  public int maxLines = 0;
  
  /**
   * Font del testo
   */
  public SkinFont font = null;

  /**
   * Area del testo
   */
  public Rect area = new Rect();

  /**
   * Allineamento del testo
   */
  public TextAlign align = new TextAlign();

  public int fontColor = -1;
  
}
