/*
 * Turns an EPG XML response into a ProgramGuide for one channel. parseEpg builds a tree with kXML,
 * goes down to getChannelEPGResult/items, takes the guide date from its date attribute and
 * converts each item child with parseItem, which stamps every programme with that date. On any
 * exception the guide keeps only the fields set before the failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

public final class EpgParser {
	public static ProgramGuide parseEpg(byte[] data, Channel source) {
		ProgramGuide result = new ProgramGuide();
		result.channel = source;

		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			KXmlParser reader;
			(reader = new KXmlParser()).setInput(in, null);
			XmlDocument document;
			(document = new XmlDocument()).parse(reader);
			XmlElement element = document.findChild(null, "getChannelEPGResult");
			element = element.findChild(null, "items");
			result.date = element.getAttribute(null, "date");
			Vector programs = new Vector();

			for(int i = 0; i < element.childCount(); ++i) {
				XmlElement child;
				if ((child = element.childAt(i)) != null && child.getName().equals("item")) {
					programs.addElement(parseItem(child, result.date));
				}
			}

			result.programmes = programs;
		} catch (Exception e) {
			new StringBuffer().append(" Error loading ").append(source.name).append(" epg ").append(new String(data)).toString();
		}

		return result;
	}

	private static ProgramEntry parseItem(XmlElement item, String date) {
		ProgramEntry entry = new ProgramEntry();
		entry.title = item.getAttribute(null, "name");
		entry.startText = item.getAttribute(null, "stime");
		entry.endText = item.getAttribute(null, "etime");
		entry.link = item.getAttribute(null, "link");
		ProgramEntry program;
		(program = entry).date = date;
		// Start and end are parsed from the guide date joined to the stime and etime text. When
		// both texts match, the entry is all-day, and the check below also pushes its end one day
		// later, giving a 24-hour span.
		program.startTime = TimeUtil.parseDateTime(program.date + program.startText);
		program.endTime = TimeUtil.parseDateTime(program.date + program.endText);
		if (program.startText.equals(program.endText)) {
			program.allDay = true;
		}

		// an end time not after the start runs past midnight
		if (program.endTime <= program.startTime) {
			program.endTime += 86400L;
		}

		// The description is the first text of the comment child; an item without one keeps no
		// description.
		try {
			program.description = item.findChild(null, "comment").textAt(0);
		} catch (Exception ignored) {
		}

		return entry;
	}
}
