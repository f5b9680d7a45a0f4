/*
 * Turns the XML reply to a subscription-alternatives request into a ConfigResult. parse builds an
 * element tree from the bytes, reads the optional base text and hands each alternative element to
 * parseOption. parseOption fills a SubscriptionOption with its texts and channel ids, records the
 * base option's id and adds the option to the result.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Classe che effettua il parsing del documento XML ritornato dall'API
 * getSubscriptionAlternatives per la sottoscrizione di uno o piu'
 * pacchetti di Canali 
 */
public final class SubscriptionParser {

  public static ConfigResult parse(byte[] packet) throws IOException, XmlPullParserException {
    
    ConfigResult pg = new ConfigResult();

    ByteArrayInputStream bis = new ByteArrayInputStream(packet);

    KXmlParser reader = new KXmlParser();

    XmlElement subscriptionTag, baseText, alternatives;

    // A null encoding lets the parser take the encoding from the document.
    reader.setInput(bis, null);

    XmlDocument doc = new XmlDocument();

    doc.parse(reader);

    subscriptionTag = doc.findChild(null, "getSubscriptionAlternatives");

    // The base text is optional: any failure reading it is swallowed and the field keeps its
    // default.
    try {
      pg.baseText = subscriptionTag.findChild(null, "baseText").textAt(0);
    } 
    catch (Throwable t) { }
    
    alternatives = subscriptionTag.findChild(null, "alternatives");

    XmlElement temp;

    for (int i = 0; i < alternatives.childCount(); i++) {
      
      // Skips empty slots, children whose string form is blank, and elements not named
      // alternative.
      if (((temp = alternatives.childAt(i)) == null) || 
           (temp.toString().trim().length() == 0) || (!temp.getName().equals("alternative"))) {
        continue;
      }
      
      parseOption(temp, pg);
      
    }

    return pg;

  }
  
  private static void parseOption(XmlElement optionElement, ConfigResult pg) {

    SubscriptionOption option = new SubscriptionOption();

    option.subOptionId = optionElement.getAttribute(null, "subOptionId");
    
    String subName = optionElement.getAttribute(null, "subName");
    String subPrice = optionElement.getAttribute(null, "subPrice");
    String subDuration = optionElement.getAttribute(null, "subDuration");
    String subType = optionElement.getAttribute(null, "subType");
    String customerType = optionElement.getAttribute(null, "customerType");
    String contentProduct = optionElement.getAttribute(null, "contentProduct");
    
    String temp = optionElement.getAttribute(null, "base");
    // Only the exact value 1 marks the base option.
    option.base = temp.equals("1");
    
    XmlElement child;

    // Children are matched by name and keep their first text; unknown names are ignored and a
    // repeated name overwrites the earlier text.
    for (int j = 0; j < optionElement.childCount(); j++) {

      if ((child = optionElement.childAt(j)) == null) {
        continue;
      }

      if (child.getName().equals("generalTerms")) {
        option.generalTerms = child.textAt(0);
      }
      else if (child.getName().equals("legalTerms")) {
        option.legalTerms = child.textAt(0);
      }
      else if (child.getName().equals("purchaseText")) {
        option.purchaseText = child.textAt(0);
      }
      // Messaggio visualizato con acquisto andato a buon fine!!
      else if (child.getName().equals("successfulPurchase")) {
        option.successfulPurchaseText = child.textAt(0);
      }
      else if (child.getName().equals("costText")) {
        option.costText = child.textAt(0);
      }

    }
    
    XmlElement channels = optionElement.findChild(null, "channels");

    XmlElement channelId = null;
    
    temp = null;
    
    for (int i = 0; i < channels.childCount(); i++) {

      // Only ch elements with an id attribute add an id; ids keep document order.
      if (((channelId = channels.childAt(i)) == null) || (!channelId.getName().equals("ch")) ||
          ((temp = channelId.getAttribute(null, "id")) == null)) {
        continue;
      }
      
      option.channelIds.addElement(temp);

    }
    
    // If several alternatives are marked base, the last one parsed sets the base id.
    if (option.base) {
      pg.baseOptionId = option.subOptionId;
    }
    
    pg.addOption(option);

  }

}
