// Stand-in for JSR-75 javax.microedition.pim.PIMList: the one member the app calls.
package javax.microedition.pim;

public interface PIMList {
    void close() throws PIMException;
}
