// Stand-in for JSR-75 javax.microedition.pim.Event: its field ids (JSR-75 values) that unnamed.CalendarEvents uses as literals.
package javax.microedition.pim;

public interface Event extends PIMItem {
    int ALARM = 100, END = 102, NOTE = 104, START = 106, SUMMARY = 107;
}
