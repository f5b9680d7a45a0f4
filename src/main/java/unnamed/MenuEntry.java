/*
 * Entry record holding a client id, EPG name, streamer, roaming flag, update severity and update
 * URL, plus two vectors of channels and subscription ids.
 */
package unnamed;

import java.util.Vector;

public final class MenuEntry extends BaseEntry {
   private Vector channels;
   private Vector subscriptionIds;
   private String clientId;
   private String epgName;
   private String streamer;
   private boolean roaming;
   private int updateSeverity;
   private String updateUrl;

   public final String getClientId() {
      return this.clientId;
   }

   public final void setClientId(String clientId) {
      this.clientId = clientId;
   }

   public final String getEpgName() {
      return this.epgName;
   }

   public final void setEpgName(String epgName) {
      this.epgName = epgName;
   }

   public final String getStreamer() {
      return this.streamer;
   }

   public final void setStreamer(String streamer) {
      this.streamer = streamer;
   }

   public final void setRoaming(boolean roaming) {
      this.roaming = roaming;
   }

   /**
    * Returns the entry's own vector, so callers fill or change the list in place.
    */
   public final Vector getChannels() {
      return this.channels;
   }

   public final Vector getSubscriptionIds() {
      return this.subscriptionIds;
   }

   /**
    * Severity is stored as given; no range is checked.
    */
   public final int getUpdateSeverity() {
      return this.updateSeverity;
   }

   public final void setUpdateSeverity(int updateSeverity) {
      this.updateSeverity = updateSeverity;
   }

   public final String getUpdateUrl() {
      return this.updateUrl;
   }

   public final void setUpdateUrl(String updateUrl) {
      this.updateUrl = updateUrl;
   }

   /**
    * Both vectors are created here, so getChannels and getSubscriptionIds never return null.
    */
   public MenuEntry() {
      this.channels = new Vector();
      this.subscriptionIds = new Vector();
   }
}
