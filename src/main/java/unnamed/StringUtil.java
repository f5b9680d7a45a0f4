/*
 * Provides text helpers that measure with a TextRenderer. wrapTextInto first turns each '|' into a
 * newline. It then walks the characters, remembering the last space or newline, and emits a row
 * when the text so far would exceed the width or the current character is a newline. splitString
 * cuts a string at each occurrence of a delimiter.
 */
package unnamed;

import java.util.Vector;

public final class StringUtil {

	public static Vector wrapText(TextRenderer font, String text, int width) {
		Vector rows;
		wrapTextInto(font, text, width, rows = new Vector());
		return rows;
	}

	public static void wrapTextInto(TextRenderer font, String text, int width, Vector sink) {
		if (text == null) {
			return;
		}
		
		String spacingMarker = "\n", finalSpacingMarker = "\n", lineBreakMarker = "|";

		// replace every long spacing marker with a line break
		String stripped;
		if (text == null) {
			stripped = null;
		} else {
			String replaced = "";
			int segmentStart = 0;
			int pos;
			for (pos = 0; pos < text.length(); pos++) {
				// With a one-character marker the inner loop never runs, so every '|' matches;
				// "a|b" becomes "a\nb".
				if (text.charAt(pos) == lineBreakMarker.charAt(0)) {
					boolean matched = true;
					int k;
					for (k = 1; k < lineBreakMarker.length(); k++) {
						if (text.charAt(pos + k) != lineBreakMarker.charAt(k)) {
							pos += k;
							matched = false;
							break;
						}
					}
					if (matched) {
						replaced = replaced + text.substring(segmentStart, pos) + finalSpacingMarker;
						segmentStart = (pos += k - 1) + 1;
					}
				}
			}
			if (pos > segmentStart) {
				replaced = replaced + text.substring(segmentStart, pos);
			}
			stripped = replaced;
		}
		
		int i;
		int lastBreak = 0;
		int lineStart = 0;
		
		// Starts at 1, so the first character always stays in the first row without being measured
		// alone.
		for (i = 1; i < stripped.length(); i++) {
			if (stripped.charAt(i) == ' ' || stripped.charAt(i) == '\n') {
				lastBreak = i;
			}

			if (font.getStringWidth(stripped.substring(lineStart, (i + 1))) <= width && stripped.charAt(i) != spacingMarker.charAt(0)) {
				continue;
			}
			
			// No space or newline since the row began, so the row is cut just before i, splitting
			// a word that is too wide.
			if (lastBreak == lineStart) {
				String line;
				if ((line = stripped.substring(lineStart, i)).startsWith(spacingMarker)) {
					line = line.substring(1);
				}

				sink.addElement(line);
				lineStart = lastBreak = i;
			} else if (lastBreak > lineStart) {
				String line;
				if ((line = stripped.substring(lineStart, ++lastBreak - 1)).startsWith(spacingMarker)) {
					line = line.substring(1);
				}

				sink.addElement(line);
				lineStart = lastBreak;
			} else {
				sink.addElement("");
				while (i + 1 < stripped.length() && stripped.charAt(i) == spacingMarker.charAt(0)) {
					sink.addElement("");
					++i;
				}

				lineStart = lastBreak = i;
			}
		}

		// Emits whatever follows the last break; an empty text produces no rows.
		if (stripped.length() - lineStart >= 1) {
			String line2;
			if ((line2 = stripped.substring(lineStart, i)).startsWith(spacingMarker)) {
				line2 = line2.substring(1);
			}

			sink.addElement(line2);
		}
	}

	/**
	 * Consecutive delimiters give empty strings, and a trailing delimiter adds none: "a,,b," split
	 * on "," gives "a", "" and "b".
	 */
	public static Vector splitString(String s, String d) {
		Vector v = new Vector();
		int next;
		for (int start = 0; start < s.length(); start = next + 1) {
			if ((next = s.indexOf(d, start)) == -1) {
				v.addElement(s.substring(start));
				break;
			}
			v.addElement(s.substring(start, next));
		}
		return v;
	}

}
