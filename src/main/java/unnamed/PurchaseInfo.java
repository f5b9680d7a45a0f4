package unnamed;

/**
 * Classe che contiene le informazioni aggiuntive raccolte durante il primo accesso all'API
 */
public final class PurchaseInfo {
  
  public int status = 0;
  
  /**
   * Oggetto che contiene la sessione attiva
   */
  public Session session = null;

  /**
   * Insieme delle impostazioni di configurazione 
   */
  public Rect settings = new Rect();

  /**
   * Vincolo correntemente impostato
   */
  public Tier tier = new Tier();

  public int selectedIndex = -1;
  
}
