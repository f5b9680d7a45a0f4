package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class XmlElement extends XmlNode {
   private Vector attributes;
   protected String tagName;
   protected String text;
   private Vector children;
   private XmlNode fallback;

   public final XmlElement findElement(String namespace, String name) {
      return this.fallback == null?super.findElement(namespace, name):this.fallback.findElement(namespace, name);
   }

   public final String getAttribute(String namespace, String name) {
      for(int i = 0; i < (this.attributes == null?0:this.attributes.size()); ++i) {
         if(name.equals(((String[])((String[])this.attributes.elementAt(i)))[1]) && (namespace == null || namespace.equals(((String[])((String[])this.attributes.elementAt(i)))[0]))) {
            return ((String[])((String[])this.attributes.elementAt(i)))[2];
         }
      }

      return null;
   }

   public final String getText() {
      return this.text;
   }

   public final String getTagName() {
      return this.tagName;
   }

   public final void parse(XmlReader reader) throws IOException, ChainedException {
      for(int index = reader.getNamespaceStart(reader.getDepth() - 1); index < reader.getNamespaceStart(reader.getDepth()); ++index) {
         String prefix = reader.getNamespacePrefix(index);
         String uri = reader.getNamespaceUri(index);
         if(this.children == null) {
            this.children = new Vector();
         }

         this.children.addElement(new String[]{prefix, uri});
      }

      for(int i = 0; i < reader.attributeCount(); ++i) {
         this.setAttribute(reader.getAttributeNamespace(i), reader.getAttributeName(i), reader.getAttributeValue(i));
      }

      if(reader.isEmptyElement()) {
         reader.nextEvent();
      } else {
         reader.nextEvent();
         super.parse(reader);
         if(this.childCount() == 0) {
            this.fail(7, "");
         }
      }

      reader.write(3, this.tagName, this.text);
      reader.nextEvent();
   }

   private void setAttribute(String namespace, String name, String value) {
      if(this.attributes == null) {
         this.attributes = new Vector();
      }

      if(namespace == null) {
         namespace = "";
      }

      for(int i = this.attributes.size() - 1; i >= 0; --i) {
         String[] entry;
         if((entry = (String[])((String[])this.attributes.elementAt(i)))[0].equals(namespace) && entry[1].equals(name)) {
            if(value == null) {
               this.attributes.removeElementAt(i);
            } else {
               entry[2] = value;
            }

            return;
         }
      }

      this.attributes.addElement(new String[]{namespace, name, value});
   }

   protected final void setFallback(XmlNode fallback) {
      this.fallback = fallback;
   }
}
