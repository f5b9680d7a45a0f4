package unnamed;

import java.io.IOException;

/** A whole XML document (kXML2 kdom Document). */
public class XmlDocument extends XmlNode {
   public void parse(XmlReader reader) throws IOException, ChainedException {
      reader.write(0, (String)null, (String)null);
      reader.nextEvent();
      super.parse(reader);
      reader.write(1, (String)null, (String)null);
   }

   public void load(XmlReader reader) throws IOException, ChainedException {
      this.parse(reader);
   }
}
