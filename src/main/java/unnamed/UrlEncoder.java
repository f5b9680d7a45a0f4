package unnamed;

public final class UrlEncoder {
	private static int[] reservedChars = new int[]{32, 34, 35, 36, 37, 38, 42, 43, 44, 47, 58, 59, 60, 61, 62, 63, 64, 91, 92, 93, 96, 123, 124, 125, 126};

	private UrlEncoder() {
	}

	public static String encode(String text) {
		StringBuffer result = new StringBuffer();

		for(int i = 0; i < text.length(); ++i) {
			if (isReserved(text.charAt(i))) {
				result.append(new StringBuffer().append("%").append(Integer.toHexString(text.charAt(i))).toString());
			} else {
				result.append(text.charAt(i));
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
