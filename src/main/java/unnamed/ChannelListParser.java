/*
 * Turns the channel-list XML reply into a MenuEntry: an optional autoupdate block, client, stream
 * and EPG settings from the attributes of <channels>, one Channel per <channel> child, and the ids
 * of <subscription> children. As a side effect it sets TimeUtil's server offset from the reply's
 * date and GMT offset.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ChannelListParser {
   public static MenuEntry parseChannelList(byte[] data) throws IOException, XmlPullParserException {
      MenuEntry entry = new MenuEntry();
      ByteArrayInputStream input = new ByteArrayInputStream(data);
      KXmlParser reader;
      (reader = new KXmlParser()).setInput(input, null);
      XmlDocument document;
      (document = new XmlDocument()).parse(reader);
      XmlElement root = document.findChild(null, "getChannelListResult");

      // The autoupdate block is optional, and any failure inside it is ignored. If severity parses
      // but url is missing, the severity stays set without a URL.
      try {
         XmlElement autoupdate;
         XmlElement severity;
         if((autoupdate = root.findChild(null, "autoupdate")) != null && (severity = autoupdate.findChild(null, "severity")) != null) {
            entry.setUpdateSeverity(Integer.parseInt(severity.textAt(0)));
            entry.setUpdateUrl(autoupdate.findChild(null, "url").textAt(0));
         }
      } catch (Throwable e) {
      }

      XmlElement channels = root.findChild(null, "channels");
      String register;
      if((register = channels.getAttribute(null, "register")) != null) {
         register.equals("true");
      }

      String clientId;
      if((clientId = channels.getAttribute(null, "clientId")) != null) {
         entry.setClientId(clientId);
      }

      String epgName;
      if((epgName = channels.getAttribute(null, "epgName")) != null) {
         entry.setEpgName(epgName);
      }

      String streamer;
      if((streamer = channels.getAttribute(null, "streamer")) != null) {
         entry.setStreamer(streamer);
      }

      // The date attribute is read as a number of seconds, and it must parse or the method throws.
      String date;
      if((date = channels.getAttribute(null, "date")) != null) {
         // Offset of the server clock against the local one
         TimeUtil.setServerOffset(Long.parseLong(date) - TimeUtil.nowSeconds());
      }

      // A missing gmt-offset counts as 1 hour. The hours are added in seconds after the date
      // offset, so "2" adds 7200. A non-numeric value prints a trace and keeps the offset taken
      // from the date.
      try {
         String gmtOffset;
         if((gmtOffset = channels.getAttribute(null, "gmt-offset")) == null) {
            gmtOffset = "1";
         }

         if(gmtOffset != null) {
            int hours = Integer.parseInt(gmtOffset);
            TimeUtil.setServerOffset(TimeUtil.getServerOffset() + hours * 3600);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      String roaming;
      if((roaming = channels.getAttribute(null, "roaming")) != null) {
         entry.setRoaming(roaming.equals("true"));
      }

      String subModTime;
      if((subModTime = channels.getAttribute(null, "submodtime")) != null) {
         Long.parseLong(subModTime);
      }

      // Only children named "channel" become channels, and a missing attribute leaves the Channel
      // default for that field.
      for(int i = 0; i < channels.childCount(); ++i) {
         XmlElement child;
         if((child = channels.childAt(i)) != null && child.getName().equals("channel")) {
            Channel channel = new Channel();
            String id;
            if((id = child.getAttribute(null, "id")) != null) {
               channel.id = id;
            }

            String sequenceId;
            if((sequenceId = child.getAttribute(null, "sequenceId")) != null) {
               channel.sequenceId = sequenceId;

               // A non-numeric sequence id is still kept as text, but channelNumber stays at its
               // default.
               try {
                  channel.channelNumber = Integer.parseInt(sequenceId);
               } catch (NumberFormatException e) {
               }
            }

            String name;
            if((name = child.getAttribute(null, "name")) != null) {
               channel.name = name;
            }

            String modTime;
            if((modTime = child.getAttribute(null, "modtime")) != null) {
               channel.logoModTime = modTime;
            }

            entry.getChannels().addElement(channel);
         }
      }

      XmlElement subscriptions = root.findChild(null, "subscriptions");

      // A subscription is collected only when it has an id attribute, in document order.
      for(int i = 0; i < subscriptions.childCount(); ++i) {
         XmlElement child;
         String id;
         if((child = subscriptions.childAt(i)) != null && child.getName().equals("subscription") && (id = child.getAttribute(null, "id")) != null) {
            entry.getSubscriptionIds().addElement(id);
         }
      }

      return entry;
   }
}
