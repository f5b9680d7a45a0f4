// Stand-in for JSR-75 javax.microedition.pim.PIMItem: the members unnamed.CalendarEvents calls, field types with JSR-75 values.
package javax.microedition.pim;

public interface PIMItem {
    int ATTR_NONE = 0;
    int DATE = 2, INT = 3, STRING = 4;

    void addString(int field, int attributes, String value);
    void addDate(int field, int attributes, long value);
    void addInt(int field, int attributes, int value);
    String getString(int field, int index);
    long getDate(int field, int index);
    void commit() throws PIMException;
}
