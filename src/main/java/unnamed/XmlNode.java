package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** A node holding child elements and text (kXML2 kdom Node). Child types: element, text, and the empty-element marker. */
public class XmlNode {
   private Vector nodes = new Vector();
   /**
    * One char per child, parallel to nodes: index i in both describes the same child.
    */
   private StringBuffer types = new StringBuffer();

   /** Creates a detached element (kdom createElement); not a lookup, use findChild. */
   public XmlElement createElement(String namespace, String name) {
      XmlElement element = new XmlElement();
      // A null namespace is stored as "", which findChild with a null namespace still matches.
      element.namespace = namespace == null?"":namespace;
      element.name = name;
      return element;
   }

   /** Appends a child of the given type (kdom addChild). */
   protected void addChild(int type, Object child) {
      if(type == XmlPullParser.START_TAG) {
         ((XmlElement)child).setParent(this);
      }

      this.nodes.addElement(child);
      // The parser event type is stored as a char, so types and nodes grow together.
      this.types.append((char)type);
   }

   public int childCount() {
      return this.nodes.size();
   }

   /** The child element at index, or null if that child is not an element. */
   public XmlElement childAt(int index) {
      Object child = this.nodes.elementAt(index);
      return child instanceof XmlElement?(XmlElement)child:null;
   }

   /** The first child element with this name (any namespace if namespace is null), or null. */
   public XmlElement findChild(String namespace, String name) {
      for(int i = 0; i < this.nodes.size(); ++i) {
         // Non-element children come back null and are skipped.
         XmlElement child = this.childAt(i);
         if(child != null && name.equals(child.getName()) && (namespace == null || namespace.equals(child.getNamespace()))) {
            return child;
         }
      }

      return null;
   }

   /** The text child at index, or null if that child is not text (an element, or the marker of an empty element). */
   public String textAt(int index) {
      Object child = this.nodes.elementAt(index);
      // The child is cast only when its stored type is TEXT.
      return this.types.charAt(index) == XmlPullParser.TEXT?(String)child:null;
   }

   /** Reads children up to the end tag or the end of the document, which is left unconsumed. Whitespace-only text is dropped. */
   public void parse(XmlPullParser reader) throws IOException, XmlPullParserException {
      // The START_TAG branch does not advance: child.parse must consume through its own end tag.
      // Every other event next() reports is kept only if not blank, then skipped.
      while(true) {
         switch(reader.getEventType()) {
         case XmlPullParser.END_DOCUMENT:
         case XmlPullParser.END_TAG:
            return;
         case XmlPullParser.START_TAG:
            XmlElement child = this.createElement(reader.getNamespace(), reader.getName());
            this.addChild(XmlPullParser.START_TAG, child);
            child.parse(reader);
            break;
         default:
            String text = reader.getText();
            if(text != null && text.trim().length() != 0) {
               this.addChild(XmlPullParser.TEXT, text);
            }

            reader.next();
         }
      }
   }
}
