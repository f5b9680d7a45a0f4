// Stand-in for JSR-75 javax.microedition.pim.PIMException (reason codes with JSR-75 values).
package javax.microedition.pim;

public class PIMException extends Exception {
    public static final int FEATURE_NOT_SUPPORTED = 0, GENERAL_ERROR = 1, LIST_CLOSED = 2;

    private final int reason;

    public PIMException(String message, int reason) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
