package unnamed;

import java.io.IOException;
import java.util.Vector;

/** A node holding child elements and text (kXML2 kdom Node). Child types: 2 element, 4 text, 7 empty-element marker. */
public class XmlNode {
   private Vector nodes = new Vector();
   private StringBuffer types = new StringBuffer();

   /** Creates a detached element (kdom createElement); not a lookup, use findChild. */
   public XmlElement findElement(String namespace, String name) {
      XmlElement element = new XmlElement();
      element.tagName = namespace == null?"":namespace;
      element.text = name;
      return element;
   }

   /** Appends a child of the given type (kdom addChild). */
   protected void fail(int type, Object child) {
      if(type == 2) {
         ((XmlElement)child).setFallback(this);
      }

      this.nodes.addElement(child);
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

   public XmlElement getChild(int index) {
      return this.childAt(index);
   }

   public XmlElement getChildElement(int index) {
      return this.childAt(index);
   }

   /** The first child element with this name (any namespace if namespace is null), or null. */
   public XmlElement findChild(String namespace, String name) {
      for(int i = 0; i < this.nodes.size(); ++i) {
         XmlElement child = this.childAt(i);
         if(child != null && name.equals(child.getText()) && (namespace == null || namespace.equals(child.getTagName()))) {
            return child;
         }
      }

      return null;
   }

   public XmlElement getElement(String namespace, String name) {
      return this.findChild(namespace, name);
   }

   /** The text child at index, or null if that child is not text (an element, or the marker of an empty element). */
   public String textAt(int index) {
      Object child = this.nodes.elementAt(index);
      return this.types.charAt(index) == 4?(String)child:null;
   }

   public String getValue(int index) {
      return this.textAt(index);
   }

   public String getTextAt(int index) {
      return this.textAt(index);
   }

   public String getValueAt(int index) {
      return this.textAt(index);
   }

   /** Reads children up to the end tag or the end of the document, which is left unconsumed. Whitespace-only text is dropped. */
   public void parse(XmlReader reader) throws IOException, ChainedException {
      while(true) {
         switch(reader.getEventType()) {
         case 1:
         case 3:
            return;
         case 2:
            XmlElement child = this.findElement(reader.getNamespace(), reader.getName());
            this.fail(2, child);
            child.parse(reader);
            break;
         default:
            String text = reader.getText();
            if(text != null && text.trim().length() != 0) {
               this.fail(4, text);
            }

            reader.nextEvent();
         }
      }
   }
}
