// Stand-in for JSR-75 javax.microedition.pim.EventList: the members unnamed.CalendarEvents calls (search types with JSR-75 values).
package javax.microedition.pim;

import java.util.Enumeration;

public interface EventList extends PIMList {
    int STARTING = 0, ENDING = 1, OCCURRING = 2;

    Event createEvent();

    Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) throws PIMException;
}
