package unnamed;

import java.util.Vector;

/**
 * Classe che rappresenta le caratteristiche di un singolo
 * pacchetto omogeneo di canali sottoscrivibile mediante un singolo
 * insieme di condizioni e relativa opzione di acquisto
 */
public final class SubscriptionOption {
  
  public String subOptionId;
  
  public boolean base;
  
  public String generalTerms;
  public String legalTerms;
  public String costText;
  public String purchaseText;
  public String successfulPurchaseText;
  
  /**
   * String ids of the option's ch elements, in document order; empty when there are none.
   */
  public Vector channelIds = new Vector();
  
  public boolean selected;
  
}
