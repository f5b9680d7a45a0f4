/*
 * Parses a whole document. It checks that the reader is at the start, steps to the first event,
 * reads the top-level nodes as XmlNode does, then requires the document end, so a stray end tag at
 * the top level throws.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** A whole XML document (kXML2 kdom Document). */
public class XmlDocument extends XmlNode {
   public void parse(XmlPullParser reader) throws IOException, XmlPullParserException {
      reader.require(XmlPullParser.START_DOCUMENT, null, null);
      reader.next();
      super.parse(reader);
      reader.require(XmlPullParser.END_DOCUMENT, null, null);
   }
}
