/*
 * Byte and text helpers: parseLines splits decoded text into lines and leaves out comment lines,
 * readAll drains a stream into a byte array, and copyRange slices an array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class IoUtils {
	public static String[] parseLines(byte[] data, String encoding) {
		String text;
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();

		try {
			// Without an encoding the platform default is used; if decoding fails, the error is
			// caught and an empty array is returned.
			text = encoding != null ? new String(data, encoding) : new String(data);
			int length = text.length();
			// set while skipping the rest of a comment line
			boolean inComment = false;

			// For input a CR LF #x LF LF b: the CR is dropped and "a" is kept, the line starting
			// with # is skipped, the blank line adds "", and the trailing "b" is added after the
			// loop, giving ["a", "", "b"].
			for(int i = 0; i < length; ++i) {
				char c;
				if ((c = text.charAt(i)) != '\r') {
					if (c == '\n') {
						if (inComment) {
							inComment = false;
						} else if (line.length() > 0) {
							if (line.charAt(0) != '#') {
								lines.addElement(line.toString());
							}

							line.setLength(0);
						} else {
							lines.addElement("");
						}
					} else if (!inComment) {
						if (c == '#' && line.length() == 0) {
							inComment = true;
						} else {
							line.append(c);
						}
					}
				}
			}

			if (line.length() > 0) {
				if (line.charAt(0) != '#') {
					lines.addElement(line.toString());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Vector collected = lines;
		String[] result = new String[lines.size()];
		collected.copyInto(result);
		return result;
	}

	public static byte[] readAll(InputStream in) {
		ByteArrayOutputStream out = null;

		byte[] result;
		try {
			byte[] buffer = new byte[1024];
			out = new ByteArrayOutputStream();

			int read;
			while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}

			result = out.toByteArray();
		} catch (Exception e) {
			// A read error returns null rather than partial data; the input stream is closed in
			// every case.
			result = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable ignored) {
				}
			}

			try {
				in.close();
			} catch (Throwable ignored) {
			}

		}

		return result;
	}

	public static byte[] copyRange(byte[] source, int offset, int length) {
		byte[] result = new byte[length];
		// Throws when offset plus length runs past the end of the source.
		System.arraycopy(source, offset, result, 0, length);
		return result;
	}
}
