/*
 * Moves schedule entries to and from the device calendar through the JSR 75 PIM event list.
 * saveEvent writes one entry as a new event, and listEvents reads the events in a time range back
 * into ScheduleEntry objects. Each call opens and closes its own list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

public final class CalendarEvents {
	public static boolean saveEvent(ScheduleEntry entry) {
		boolean saved = true;
		EventList list = null;
		try {
			list = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
			Event event = list.createEvent();
			// field codes: 107 summary, 104 note, 106 start, 102 end, 100 alarm (seconds before start)
			event.addString(107, 0, entry.title);
			event.addString(104, 0, entry.channel);
			event.addDate(106, 0, entry.start);
			event.addDate(102, 0, entry.end);
			// An alarm of 300 seconds makes the reminder fire five minutes before the start.
			event.addInt(100, 0, 300);
			event.commit();
			list.close();
		} catch (Exception e) {
			saved = false;
			e.printStackTrace();
		} finally {
			// Runs on every path; if opening failed, the list is still null and the resulting
			// exception is swallowed, as is any error from close.
			try {
				list.close();
			} catch (Throwable ignored) {
			}

		}

		return saved;
	}

	public static Vector listEvents(long start, long end) {
		Vector events = new Vector();
		EventList list = null;
		try {
			list = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
			// 2: events occurring within the range
			Enumeration items = list.items(2, start, end, false);
			Event event = null;

			while(items.hasMoreElements()) {
				event = (Event)items.nextElement();

				// Each event gets its own try, so an event with a missing field is skipped and the
				// listing goes on; after an outer failure the caller gets whatever was collected,
				// possibly an empty vector.
				try {
					ScheduleEntry entry = new ScheduleEntry();
					entry.title = event.getString(107, 0);
					entry.channel = event.getString(104, 0);
					entry.start = event.getDate(106, 0);
					entry.end = event.getDate(102, 0);
					events.addElement(entry);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				list.close();
			} catch (Throwable ignored) {
			}

		}

		return events;
	}
}
