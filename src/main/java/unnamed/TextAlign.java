package unnamed;

/**
 * Allineamento di un testo: orizzontale (1 sinistra, 2 destra, 3 centro)
 * e verticale (11 alto, 12 basso, 13 centro)
 */
public final class TextAlign {

  /**
   * Allineamento orizzontale
   */
  public int horizontal = 1;

  /**
   * Allineamento verticale
   */
  public int vertical = 13;
  
  static {
    new TextAlign(3, 11);
    new TextAlign(1, 11);
    new TextAlign(2, 11);
  }
  
  public TextAlign() {

  }
  
  private TextAlign(int horizontal, int vertical) {

    this.horizontal = horizontal;
    this.vertical = 11;

  }
  
}
