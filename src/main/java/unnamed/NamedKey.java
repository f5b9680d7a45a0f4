/*
 * Name keyed by its string, carrying two ints. It compares and hashes by name and serializes as a
 * UTF name followed by value and count.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class NamedKey implements BinaryWritable {

	String name;
	int value;
	int count;

	/**
	 * Matches either another NamedKey or a plain String with the same name. Any other type fails
	 * the cast, and a null name with a non-null other throws; both are caught and give false.
	 */
	public final boolean equals(Object arg0) {
		if (arg0 == null) {
			return false;
		}
		try {
			String other;
			if (arg0 instanceof String) {
				other = (String) arg0;
			} else {
				other = ((NamedKey) arg0).name;
			}
			if (this.name == other || this.name.equals(other)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final int hashCode() {
		return this.name.hashCode();
	}

	public final String toString() {
		return this.name;
	}

	/**
	 * Tag is 1 when count is positive, otherwise 0.
	 */
	public final int getTypeTag() {
		return this.count > 0 ? 1 : 0;
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(this.name);
		out.writeInt(this.value);
		out.writeInt(this.count);
	}
}
