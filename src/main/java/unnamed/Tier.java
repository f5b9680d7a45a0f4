package unnamed;

/**
 * Classe che definisce il vincolo di visione per un
 * contenuto in termini di possibilita' di Restart e di etichetta da attribuire al vincolo
 */
public final class Tier {

  /**
   * Codice corrispondente all'etichetta del vincolo
   */
  public int code = 1;

  /**
   * Limitazione all'eventuale restart date al gruppo di canali
   */
  public int limit = 13;
  
  static {
    new Tier(3, 11);
    new Tier(1, 11);
    new Tier(2, 11);
  }
  
  public Tier() {

  }
  
  private Tier(int code, int limit) {

    this.code = code;
    this.limit = 11;

  }
  
}
