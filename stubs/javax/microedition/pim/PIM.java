// Stand-in for JSR-75 javax.microedition.pim.PIM (MicroEmulator 2.0.4 has no PIM API): an in-memory calendar.
// Only the event list exists; committed events live in MemoryEventList's static store for the JVM's life.
package javax.microedition.pim;

public abstract class PIM {
    public static final int CONTACT_LIST = 1, EVENT_LIST = 2, TODO_LIST = 3;
    public static final int READ_ONLY = 1, WRITE_ONLY = 2, READ_WRITE = 3;

    private static PIM instance;

    protected PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM() {
                public PIMList openPIMList(int type, int mode) throws PIMException {
                    if (mode < READ_ONLY || mode > READ_WRITE || type < CONTACT_LIST || type > TODO_LIST) {
                        throw new IllegalArgumentException("type " + type + " mode " + mode);
                    }
                    if (type != EVENT_LIST) {
                        throw new PIMException("only the event list exists", PIMException.FEATURE_NOT_SUPPORTED);
                    }
                    return new MemoryEventList(mode);
                }
            };
        }
        return instance;
    }

    /**
     * JSR-75 PIM also declares listPIMLists and a named openPIMList; this stub lacks them.
     */
    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
