/*
 * Exception whose message joins an optional text, the parser's position description and the cause.
 * When a cause exists, printStackTrace prints that message and then the cause's own trace instead
 * of this exception's trace.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

public final class ChainedException extends Exception {
	private Throwable nested;

	public ChainedException(String s, XmlPullParser p, Throwable t) {
		super(((s == null) ? "" : (s + " ")) + ((p == null) ? "" : ("(position:" + p.getPositionDescription() + ") ")) + ((t == null) ? "" : ("caused by: " + t)));
		this.nested = t;
	}

	public final void printStackTrace() {
		if (this.nested == null) {
			super.printStackTrace();
			return;
		}
		synchronized (System.err) {
			System.err.println(super.getMessage() + "; nested exception is:");
			this.nested.printStackTrace();
		}
	}
}
