/*
 * Holds the channel list and the subscription-option list as shared static state, along with the
 * owned option ids and several connection strings. applyOwnedOptions turns the owned ids into
 * selection flags, then rebuilds each channel's option list and its subscribed flag. It must run
 * again after options, channels or ownedOptionIds change. The two lookups scan linearly by id and
 * return null when nothing matches.
 */
package unnamed;

import java.util.Vector;

public final class Catalog {
   public static Vector channels = new Vector();
   public static Vector ownedOptionIds = new Vector();
   public static Vector options = new Vector();
   public static int currentIndex = -1;
   public static String liveUrlBase = null;
   public static String clientId = null;
   public static String baseOptionId = null;
   public static String baseText = null;

   /**
    * Selections are set first because the channel pass below reads them. Each channel's options
    * are cleared and rebuilt, so repeated calls do not add duplicates.
    */
   public static void applyOwnedOptions() {
      for(int i = 0; i < options.size(); ++i) {
         SubscriptionOption option;
         (option = (SubscriptionOption)options.elementAt(i)).selected = ownedOptionIds.contains(option.subOptionId);
      }

      for(int i = 0; i < channels.size(); ++i) {
         Channel channel;
         (channel = (Channel)channels.elementAt(i)).options.removeAllElements();

         for(int j = 0; j < options.size(); ++j) {
            SubscriptionOption option;
            if((option = (SubscriptionOption)options.elementAt(j)).channelIds.contains(channel.id)) {
               channel.options.addElement(option);
            }
         }

         // visible as soon as one of its options is selected
         boolean anySelected = false;
         for(int j = 0; !anySelected && j < channel.options.size(); ++j) {
            anySelected = ((SubscriptionOption)channel.options.elementAt(j)).selected;
         }

         channel.subscribed = anySelected;
      }

   }

   public static SubscriptionOption findOption(String id) {
      for(int i = 0; i < options.size(); ++i) {
         SubscriptionOption option;
         if((option = (SubscriptionOption)options.elementAt(i)).subOptionId.equals(id)) {
            return option;
         }
      }

      return null;
   }

   public static Channel findChannel(String name) {
      for(int i = 0; i < channels.size(); ++i) {
         Channel channel;
         if((channel = (Channel)channels.elementAt(i)).id.equals(name)) {
            return channel;
         }
      }

      return null;
   }
}
