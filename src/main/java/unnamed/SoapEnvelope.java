package unnamed;

public class SoapEnvelope extends XmlDocument {
}
