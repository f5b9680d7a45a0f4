package unnamed;

/**
 * Stile di un testo della skin: font, colore, area, allineamento e numero di righe
 */
public final class TextStyle {
  
  public int maxLines = 0;
  
  /**
   * Font del testo
   */
  public TextRenderer font = null;

  /**
   * Area del testo
   */
  public Rect area = new Rect();

  /**
   * Allineamento del testo
   */
  public Tier align = new Tier();

  public int fontColor = -1;
  
}
