package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Pull reader over kXML2's KXmlParser, namespace processing off. nextEvent is kXML next(): text, entity references
    and CDATA come as one TEXT event; the XML declaration, comments, PIs and DOCTYPE are skipped. */
public class XmlReader {
   public static final int START_DOCUMENT = 0;
   public static final int END_DOCUMENT = 1;
   public static final int START_TAG = 2;
   public static final int END_TAG = 3;
   public static final int TEXT = 4;
   public static final int IGNORABLE_WHITESPACE = 7;
   private final KXmlParser parser = new KXmlParser();

   /** A null or UTF-8 encoding lets kXML detect it: UTF-8 unless a BOM or the XML declaration says otherwise; a UTF-8 BOM is skipped. */
   public void setInput(InputStream in, String encoding) throws IOException, ChainedException {
      try {
         this.parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
         this.parser.setInput(in, "UTF-8".equalsIgnoreCase(encoding)?null:encoding);
      } catch (XmlPullParserException e) {
         throw wrap(e);
      }
   }

   public void open(InputStream in, String encoding) throws IOException, ChainedException {
      this.setInput(in, encoding);
   }

   public int getDepth() {
      return this.parser.getDepth();
   }

   public int getNamespaceStart(int depth) {
      return this.parser.getNamespaceCount(depth);
   }

   public String getNamespacePrefix(int index) {
      return this.parser.getNamespacePrefix(index);
   }

   public String getNamespaceUri(int index) {
      return this.parser.getNamespaceUri(index);
   }

   public int attributeCount() {
      return this.parser.getAttributeCount();
   }

   public String getAttributeNamespace(int index) {
      return this.parser.getAttributeNamespace(index);
   }

   public String getAttributeName(int index) {
      return this.parser.getAttributeName(index);
   }

   public String getAttributeValue(int index) {
      return this.parser.getAttributeValue(index);
   }

   public boolean isEmptyElement() throws ChainedException {
      try {
         return this.parser.isEmptyElementTag();
      } catch (XmlPullParserException e) {
         throw wrap(e);
      }
   }

   public int nextEvent() throws IOException, ChainedException {
      try {
         return this.parser.next();
      } catch (XmlPullParserException e) {
         throw wrap(e);
      }
   }

   /** Requires the current event to be type and, where not null, the namespace and name to match (kXML require). */
   public void write(int type, String namespace, String name) throws IOException, ChainedException {
      try {
         this.parser.require(type, namespace, name);
      } catch (XmlPullParserException e) {
         throw wrap(e);
      }
   }

   public int getEventType() throws ChainedException {
      try {
         return this.parser.getEventType();
      } catch (XmlPullParserException e) {
         throw wrap(e);
      }
   }

   public String getName() {
      return this.parser.getName();
   }

   public String getNamespace() {
      return this.parser.getNamespace();
   }

   public String getText() {
      return this.parser.getText();
   }

   public String getPositionDescription() {
      return this.parser.getPositionDescription();
   }

   /** kXML's message already holds the position and the underlying cause. */
   private static ChainedException wrap(XmlPullParserException e) {
      return new ChainedException(e.getMessage(), (XmlParser)null, e.getDetail());
   }
}
