/*
 * Reads key=value lines from a classpath resource into a table; keys are stored as written and
 * looked up trimmed, and get returns null for a missing key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PropertyFile {
	private Hashtable entries = new Hashtable();

	public PropertyFile() {
	}

	public PropertyFile(String path) {
		this.loadEntries(IoUtils.readAll(PropertyFile.class.getResourceAsStream(path)));
	}

	private void loadEntries(byte[] data) {
		String[] lines = IoUtils.parseLines(data, null);

		for(int i = 0; i < lines.length; ++i) {
			String line;
			if ((line = lines[i]) != null && !line.startsWith("#")) {
				String delimiter = "=";
				Vector parts;
				String[] pair = new String[(parts = StringUtil.splitString(line, delimiter)).size()];
				parts.copyInto(pair);
				if (pair.length > 1) {
					// The value is the rest of the line after the first delimiter, so "url=a=b"
					// stores "a=b" under url; a line that splits into one part maps to an empty
					// value.
					this.putEntry(pair[0], line.substring(pair[0].length() + delimiter.length()));
				} else if (pair.length == 1) {
					this.putEntry(pair[0], "");
				}
			}
		}

	}

	public final String get(String key) {
		if (this.entries.containsKey(key.trim())) {
			return (String)this.entries.get(key.trim());
		} else {
			return null;
		}
	}

	private void putEntry(String key, String value) {
		this.entries.put(key, value);
	}
}
