/*
 * Element node of a small document tree built from an XML pull parser. parse records the namespace
 * declarations made on this tag and copies its attributes. It then lets XmlNode read the children
 * and requires the matching end tag. Attributes are kept as [namespace, name, value] arrays, and
 * createElement passes up the parent chain.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlElement extends XmlNode {
   private Vector attributes;
   protected String namespace;
   protected String name;
   private Vector prefixes;
   private XmlNode parent;

   public final XmlElement createElement(String namespace, String name) {
      return this.parent == null?super.createElement(namespace, name):this.parent.createElement(namespace, name);
   }

   /**
    * A null namespace matches any namespace, and the first match in insertion order wins;
    * getAttribute(null, "id") finds "id" in any namespace. Gives null when no attribute matches.
    */
   public final String getAttribute(String namespace, String name) {
      for(int i = 0; i < (this.attributes == null?0:this.attributes.size()); ++i) {
         if(name.equals(((String[])this.attributes.elementAt(i))[1]) && (namespace == null || namespace.equals(((String[])this.attributes.elementAt(i))[0]))) {
            return ((String[])this.attributes.elementAt(i))[2];
         }
      }

      return null;
   }

   public final String getName() {
      return this.name;
   }

   public final String getNamespace() {
      return this.namespace;
   }

   public final void parse(XmlPullParser reader) throws IOException, XmlPullParserException {
      // The difference between the namespace counts at the parent depth and this depth is exactly
      // the set of declarations made on this tag.
      for(int index = reader.getNamespaceCount(reader.getDepth() - 1); index < reader.getNamespaceCount(reader.getDepth()); ++index) {
         String prefix = reader.getNamespacePrefix(index);
         String uri = reader.getNamespaceUri(index);
         if(this.prefixes == null) {
            this.prefixes = new Vector();
         }

         this.prefixes.addElement(new String[]{prefix, uri});
      }

      for(int i = 0; i < reader.getAttributeCount(); ++i) {
         this.setAttribute(reader.getAttributeNamespace(i), reader.getAttributeName(i), reader.getAttributeValue(i));
      }

      // An empty tag like <a/> moves straight to its END_TAG. Content is otherwise parsed by
      // XmlNode, and an element like <a></a> gets one empty whitespace child.
      if(reader.isEmptyElementTag()) {
         reader.next();
      } else {
         reader.next();
         super.parse(reader);
         if(this.childCount() == 0) {
            this.addChild(XmlPullParser.IGNORABLE_WHITESPACE, "");
         }
      }

      // Throws XmlPullParserException unless the reader stands on the end tag matching this
      // element's namespace and name.
      reader.require(XmlPullParser.END_TAG, this.namespace, this.name);
      reader.next();
   }

   /**
    * A null namespace is stored as "". An existing attribute with the same namespace and name is
    * overwritten, or removed when the value is null; otherwise the new one is appended.
    */
   private void setAttribute(String namespace, String name, String value) {
      if(this.attributes == null) {
         this.attributes = new Vector();
      }

      if(namespace == null) {
         namespace = "";
      }

      for(int i = this.attributes.size() - 1; i >= 0; --i) {
         String[] entry;
         if((entry = (String[])this.attributes.elementAt(i))[0].equals(namespace) && entry[1].equals(name)) {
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

   protected final void setParent(XmlNode parent) {
      this.parent = parent;
   }
}
