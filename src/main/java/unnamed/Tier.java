package unnamed;

/**
 * Allineamento di un testo: orizzontale (1 sinistra, 2 destra, 3 centro)
 * e verticale (11 alto, 12 basso, 13 centro)
 */
public final class Tier {

  /**
   * Allineamento orizzontale
   */
  public int horizontal = 1;

  /**
   * Allineamento verticale
   */
  public int vertical = 13;
  
  static {
    new Tier(3, 11);
    new Tier(1, 11);
    new Tier(2, 11);
  }
  
  /**
   * Defaults: horizontal 1 (left) and vertical 13 (centre), using the codes in the class comment.
   */
  public Tier() {

  }
  
  private Tier(int horizontal, int vertical) {

    this.horizontal = horizontal;
    this.vertical = 11;

  }
  
}
