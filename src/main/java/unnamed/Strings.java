/*
 * Loads id/value pairs from an XML string table into a shared Hashtable and serves lookups. get
 * works even before any load, falling back to the key.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;

/**
 * Tabella delle stringhe (StringTable.xml): &lt;string id="..." value="..."/&gt;.
 */
public final class Strings {
	private static Strings instance;
	private Hashtable table = new Hashtable();

	/**
	 * Created lazily on first use. load must be called on this instance to fill the table.
	 */
	public static Strings getInstance() {
		if (instance == null) {
			instance = new Strings();
		}
		return instance;
	}

	public final void load(String path) {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(path);
			KXmlParser r = new KXmlParser();
			r.setInput(is, null);
			XmlDocument doc = new XmlDocument();
			doc.parse(r);
			// Only direct children of the root are read. Text children give null from childAt and
			// are skipped, as are elements without an id.
			XmlElement root = doc.findChild(null, "stringtable");
			for (int i = 0; i < root.childCount(); i++) {
				XmlElement e = root.childAt(i);
				if (e != null && e.getAttribute(null, "id") != null) {
					table.put(e.getAttribute(null, "id"), e.getAttribute(null, "value"));
				}
			}
		} catch (Exception e) {
			// A parse error is only printed. Pairs put before the error stay in the table.
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** Il testo della chiave, o la chiave stessa se manca */
	public static String get(String key) {
		String s = (String) getInstance().table.get(key);
		return s == null ? key : s;
	}
}
