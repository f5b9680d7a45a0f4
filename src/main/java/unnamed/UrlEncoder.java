/*
 * Percent-encodes a string for URLs byte by byte over its UTF-8 form; bytes listed in
 * reservedChars or outside printable ASCII become %xx, and all others pass through.
 */
package unnamed;

public final class UrlEncoder {
	private static int[] reservedChars = new int[]{32, 34, 35, 36, 37, 38, 42, 43, 44, 47, 58, 59, 60, 61, 62, 63, 64, 91, 92, 93, 96, 123, 124, 125, 126};

	private UrlEncoder() {
	}

	public static String encode(String text) throws java.io.UnsupportedEncodingException {
		StringBuffer result = new StringBuffer();
		byte[] bytes = text.getBytes("UTF-8");

		for(int i = 0; i < bytes.length; ++i) {
			char c = (char)(bytes[i] & 255);
			if (isReserved(c) || c < 32 || c > 126) {
				// Adding 256 forces three hex digits, so dropping the first leaves two, in
				// lowercase: byte 0xC3 gives "1c3", then "%c3".
				result.append(new StringBuffer().append("%").append(Integer.toHexString(c + 256).substring(1)).toString());
			} else {
				result.append(c);
			}
		}

		return result.toString();
	}

	private static boolean isReserved(char c) {
		for(int i = 0; i < reservedChars.length; ++i) {
			if (c == reservedChars[i]) {
				return true;
			}
		}

		return false;
	}
}
