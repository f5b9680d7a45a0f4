package unnamed;

public class XmlParser extends XmlReader {
}
