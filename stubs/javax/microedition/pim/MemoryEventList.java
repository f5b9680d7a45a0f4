// Part of the JSR-75 stand-in: the in-memory EventList behind PIM.openPIMList(EVENT_LIST, ...) and its Event items.
// Committed events are copied into a static store kept for the JVM's life; items() returns copies of the matching ones.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class MemoryEventList implements EventList {
    private static final Vector store = new Vector(); // of Hashtable: Integer field -> Vector of values

    private final int mode;
    private boolean closed;

    MemoryEventList(int mode) {
        this.mode = mode;
    }

    public synchronized void close() throws PIMException {
        if (closed) {
            throw new PIMException("list already closed", PIMException.LIST_CLOSED);
        }
        closed = true;
    }

    public Event createEvent() {
        return new Item(this, new Hashtable(), null);
    }

    public Enumeration items(int searchType, long from, long to, boolean initialEventOnly) throws PIMException {
        check(PIM.READ_ONLY);
        if (searchType < STARTING || searchType > OCCURRING || to < from) {
            throw new IllegalArgumentException("search " + searchType + " " + from + ".." + to);
        }
        Vector found = new Vector(); // sorted by start; no repeat rules exist, so initialEventOnly changes nothing
        synchronized (store) {
            for (int i = 0; i < store.size(); i++) {
                Hashtable rec = (Hashtable) store.elementAt(i);
                Vector s = (Vector) rec.get(new Integer(Event.START));
                if (s == null) {
                    continue;
                }
                Vector e = (Vector) rec.get(new Integer(Event.END));
                long start = ((Long) s.elementAt(0)).longValue();
                long end = e == null ? start : ((Long) e.elementAt(0)).longValue();
                boolean hit = searchType == STARTING ? start >= from && start <= to
                        : searchType == ENDING ? end >= from && end <= to
                        : start <= to && end >= from;
                if (hit) {
                    int at = 0;
                    while (at < found.size() && ((Item) found.elementAt(at)).getDate(Event.START, 0) <= start) {
                        at++;
                    }
                    found.insertElementAt(new Item(this, copy(rec), rec), at);
                }
            }
        }
        return found.elements();
    }

    private synchronized void check(int access) throws PIMException {
        if (closed) {
            throw new PIMException("list closed", PIMException.LIST_CLOSED);
        }
        if ((mode & access) == 0) {
            throw new SecurityException("list opened in mode " + mode);
        }
    }

    private static Hashtable copy(Hashtable values) {
        Hashtable h = new Hashtable();
        for (Enumeration k = values.keys(); k.hasMoreElements();) {
            Object key = k.nextElement();
            h.put(key, ((Vector) values.get(key)).clone());
        }
        return h;
    }

    private static final class Item implements Event {
        private final MemoryEventList list;
        private final Hashtable values;
        private Hashtable stored; // the store record this item was read from or committed to

        Item(MemoryEventList list, Hashtable values, Hashtable stored) {
            this.list = list;
            this.values = values;
            this.stored = stored;
        }

        private static int typeOf(int field) {
            switch (field) {
                case ALARM: return INT;
                case START: case END: return DATE;
                case NOTE: case SUMMARY: return STRING;
                default: throw new IllegalArgumentException("unsupported field " + field);
            }
        }

        private void add(int field, int type, Object value) {
            if (typeOf(field) != type) {
                throw new IllegalArgumentException("field " + field + " is not of type " + type);
            }
            if (value == null) {
                throw new NullPointerException();
            }
            Vector v = (Vector) values.get(new Integer(field));
            if (v == null) {
                values.put(new Integer(field), v = new Vector());
            }
            v.addElement(value);
        }

        private Object get(int field, int type, int index) {
            if (typeOf(field) != type) {
                throw new IllegalArgumentException("field " + field + " is not of type " + type);
            }
            Vector v = (Vector) values.get(new Integer(field));
            if (v == null) {
                throw new IndexOutOfBoundsException("field " + field + " has no value");
            }
            return v.elementAt(index);
        }

        /**
         * This stub ignores the attributes argument, and addDate and addInt do the same, so no
         * attributes are stored. JSR-75 items keep them for getAttributes.
         */
        public void addString(int field, int attributes, String value) {
            add(field, STRING, value);
        }

        public void addDate(int field, int attributes, long value) {
            add(field, DATE, new Long(value));
        }

        public void addInt(int field, int attributes, int value) {
            add(field, INT, new Integer(value));
        }

        public String getString(int field, int index) {
            return (String) get(field, STRING, index);
        }

        public long getDate(int field, int index) {
            return ((Long) get(field, DATE, index)).longValue();
        }

        public void commit() throws PIMException {
            list.check(PIM.WRITE_ONLY);
            synchronized (store) {
                Hashtable rec = copy(values);
                int at = store.size() - 1;
                while (at >= 0 && store.elementAt(at) != stored) { // by identity: equal records may exist
                    at--;
                }
                if (at < 0) {
                    store.addElement(rec);
                } else {
                    store.setElementAt(rec, at);
                }
                stored = rec;
            }
        }
    }
}
