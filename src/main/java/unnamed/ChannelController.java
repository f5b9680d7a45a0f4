package unnamed;

import com.lorvozo.app.PlayerScreen;
import java.util.Vector;

public final class ChannelController {
   /**
    * Counts advanceStage calls: 1 loads splash images and EPG, 2 checks the base subscription, 3
    * asks for the live link, and any higher value does nothing.
    */
   private int stage = 0;
   private PlayerScreen app = null;
   private RequestDispatcher dispatcher;
   /**
    * Set only by onChannelListReceived; onLogosReceived reads it, which works because logo
    * downloads are queued only from that method.
    */
   private ChannelResolver appData;

   public ChannelController(PlayerScreen app) {
      this.app = app;
      this.dispatcher = new RequestDispatcher(this);
      // Hands this controller to Channel through its static setter, so Channel code can reach it
      // without holding a reference.
      Channel.setController(this);
   }

   /**
    * Moves the index only when indexOf finds the channel; otherwise the old selection stays.
    * Returns the current channel either way, which may be null.
    */
   public final Channel selectChannel(Channel channel) {
      int index;
      if((index = Catalog.channels.indexOf(channel)) != -1) {
         Catalog.currentIndex = index;
      }

      return currentChannel();
   }

   /**
    * A negative index means nothing is selected yet; otherwise the index must lie inside the
    * vector or elementAt throws.
    */
   public static Channel currentChannel() {
      if(Catalog.currentIndex > -1) {
         Channel channel;
         return (channel = (Channel)Catalog.channels.elementAt(Catalog.currentIndex)) == null?null:channel;
      } else {
         return null;
      }
   }

   /**
    * Wraps around: with 3 channels and index 2 the next is index 0. Gives null with no selection
    * or a single channel.
    */
   public static Channel peekNextChannel() {
      if(Catalog.currentIndex > -1 && Catalog.channels.size() > 1) {
         int index;
         if((index = Catalog.currentIndex) == Catalog.channels.size() - 1) {
            index = 0;
         } else {
            ++index;
         }

         return (Channel)Catalog.channels.elementAt(index);
      } else {
         return null;
      }
   }

   /**
    * Wraps the other way: with 3 channels and index 0 the previous is index 2.
    */
   public static Channel peekPreviousChannel() {
      if(Catalog.currentIndex > -1 && Catalog.channels.size() > 1) {
         int index;
         if((index = Catalog.currentIndex) == 0) {
            index = Catalog.channels.size() - 1;
         } else {
            --index;
         }

         return (Channel)Catalog.channels.elementAt(index);
      } else {
         return null;
      }
   }

   /**
    * Calls seekTo on the channel being left with TimeUtil.nowWithOffset(true), then steps forward
    * with wraparound and asks for EPG around the new position.
    */
   public final Channel switchToNext() {
      if(Catalog.currentIndex > -1 && Catalog.channels.size() > 1) {
         currentChannel().seekTo(TimeUtil.nowWithOffset(true));
         if(Catalog.currentIndex == Catalog.channels.size() - 1) {
            Catalog.currentIndex = 0;
         } else {
            ++Catalog.currentIndex;
         }

         this.requestEpgAround();
         return currentChannel();
      } else {
         return null;
      }
   }

   /**
    * Mirror of switchToNext that steps backward, going from index 0 to the last channel.
    */
   public final Channel switchToPrevious() {
      if(Catalog.currentIndex > -1 && Catalog.channels.size() > 1) {
         currentChannel().seekTo(TimeUtil.nowWithOffset(true));
         if(Catalog.currentIndex == 0) {
            Catalog.currentIndex = Catalog.channels.size() - 1;
         } else {
            --Catalog.currentIndex;
         }

         this.requestEpgAround();
         return currentChannel();
      } else {
         return null;
      }
   }

   /**
    * The request carries this controller, so the dispatcher sends the list reply back here.
    */
   public final void requestChannels() {
      ValueHolder request;
      (request = new ValueHolder()).setController(this);
      this.dispatcher.enqueueChannelList(request);
   }

   /**
    * The URL is liveUrlBase plus "&seq=" and the sequence id; sequence "7" appends "&seq=7". The
    * params are [url, channel], and onAuthLinkReceived tells live from VOD by the type of the
    * second element.
    */
   public final void requestLiveLink(Channel channel) {
      ValueHolder request;
      (request = new ValueHolder()).setParams(new Object[]{Catalog.liveUrlBase + "&seq=" + channel.sequenceId, channel});
      this.dispatcher.enqueueAuthLink(request);
   }

   /**
    * Selects the programme's channel first, so the current index matches what will play; the
    * params are [link, entry].
    */
   public final void requestVodLink(ProgramEntry entry) {
      this.selectChannel(entry.channel);
      ValueHolder request;
      (request = new ValueHolder()).setParams(new Object[]{entry.link, entry});
      this.dispatcher.enqueueAuthLink(request);
   }

   /**
    * The params are ["CheckStatus", sequenceId, clientId]; the dispatcher puts this task at the
    * front of the queue.
    */
   public final void requestFastSwitch(Channel channel) {
      ValueHolder request;
      (request = new ValueHolder()).setParams(new Object[]{"CheckStatus", channel.sequenceId, Catalog.clientId});
      this.dispatcher.enqueueFastSwitch(request);
   }

   /**
    * Stores the programmes under the reply's date and rechecks readiness. If the now-showing panel
    * shows this channel but has no programme yet, it gets the channel's current one. The layout is
    * refreshed in every case.
    */
   public final void onEpgReceived(ProgramGuide epg) {
      Channel channel;
      (channel = epg.channel).addProgrammes(epg.programmes, epg.date);
      this.checkAllReady();
      PlayerScreen screen;
      Channel target;
      if((screen = this.app).nowShowing.getChannel() == (target = channel) && screen.nowShowing.getProgram() == null) {
         screen.nowShowing.setCurrent(target, target.getCurrent());
      }

      screen.updateLayout();
   }

   /**
    * Three params means requestEpg added a date, so that date's loading mark is cleared; otherwise
    * the null mark is cleared. todayLoaded is set whatever the date was.
    */
   public final void onEpgFailed(ValueHolder request) {
      Channel channel = (Channel)request.getChannel();
      if(request.getParams().length == 3) {
         channel.unmarkLoading((String)request.getParams()[2]);
      } else {
         channel.unmarkLoading(null);
      }

      channel.todayLoaded = true;
      this.checkAllReady();
   }

   /**
    * Each non-null logo is cached under its kind prefix plus the channel id; channel id "12" gives
    * "LogoBig12". Saving the modification time lets the next channel list reuse these cached
    * images.
    */
   public final void onLogosReceived(ChannelData data) {
      String channelId = data.getChannelId();
      if(data.getSmallLogo() != null) {
         LogoCache.getInstance().put("LogoSmall" + channelId, data.getSmallLogo(), true);
      }

      if(data.getBigLogo() != null) {
         LogoCache.getInstance().put("LogoBig" + channelId, data.getBigLogo(), true);
      }

      if(data.getNowShowingEnabledLogo() != null) {
         LogoCache.getInstance().put("LogoNowShowingEnabled" + channelId, data.getNowShowingEnabledLogo(), true);
      }

      if(data.getNowShowingDisabledLogo() != null) {
         LogoCache.getInstance().put("LogoNowShowingDisabled" + channelId, data.getNowShowingDisabledLogo(), true);
      }

      this.appData.saveLogoModTime(data.getChannel());
      data.getChannel().logosReady = true;
      this.checkAllReady();
      PlayerScreen screen;
      (screen = this.app).updateLayout();
   }

   /**
    * A failed download still counts as ready; otherwise checkAllReady would never pass.
    */
   public final void onLogosFailed(ValueHolder request) {
      Channel channel;
      (channel = (Channel)request.getChannel()).logosReady = true;
      this.checkAllReady();
   }

   public final void onChannelListReceived(MenuEntry entry) {
      this.appData = ChannelResolver.getInstance();
      int index;
      if((index = entry.getUpdateSeverity()) != 0) {
         boolean forced = index == 2;
         String url = entry.getUpdateUrl();
         this.app.showUpdatePrompt(url, forced);
         if(forced) {
            return;
         }
      }

      Catalog.channels = entry.getChannels();
      // Starts at the first channel; the loop below moves it to the last watched channel if its id
      // is found, and with duplicate ids the last match wins.
      Catalog.currentIndex = 0;
      Catalog.clientId = entry.getClientId();
      Catalog.liveUrlBase = "rtsp://" + entry.getStreamer() + "/" + entry.getEpgName() + "?" + "ClientID" + "=" + entry.getClientId();
      Catalog.ownedOptionIds = entry.getSubscriptionIds();
      ValueHolder request;
      (request = new ValueHolder()).setParams(new String[]{Catalog.clientId});
      request.setController(this);
      this.dispatcher.enqueueSubscriptionOptions(request);

      for(index = 0; index < Catalog.channels.size(); ++index) {
         try {
            Channel channel = (Channel)Catalog.channels.elementAt(index);
            if(channel.id.equals(this.appData.getLastChannelId())) {
               Catalog.currentIndex = index;
            }

            channel.storedLogoModTime = this.appData.getLogoModTime(channel);
            Channel item = channel;
            ChannelController controller = this;
            if(!channel.logosReady) {
               // Logos already cached for an unchanged channel need no download
               if(LogoCache.getInstance().getImage("LogoBig" + item.id, true) != null && (item.storedLogoModTime == null || item.storedLogoModTime.equals(item.logoModTime))) {
                  item.logosReady = true;
                  LogoCache.getInstance().getImage("LogoSmall" + item.id, true);
                  LogoCache.getInstance().getImage("LogoNowShowingDisabled" + item.id, true);
                  LogoCache.getInstance().getImage("LogoNowShowingEnabled" + item.id, true);
                  PlayerScreen screen;
                  (screen = controller.app).updateLayout();
               } else {
                  (request = new ValueHolder()).setChannel(item);
                  // The params are [channel id, client id]; the reply comes back through
                  // onLogosReceived or onLogosFailed.
                  request.setParams(new Object[]{item.id, Catalog.clientId});
                  controller.dispatcher.enqueueLogos(request);
               }
            }
         } catch (Throwable e) {
            ;
         }
      }

   }

   /**
    * Owned ids from the channel list are applied to the newly loaded options before the stage
    * moves forward.
    */
   public final void onSubscriptionOptionsReceived(ConfigResult config) {
      Catalog.baseText = config.baseText;
      Catalog.baseOptionId = config.baseOptionId;
      Catalog.options = config.getOptions();
      Catalog.applyOwnedOptions();
      this.advanceStage();
   }

   public final void onConnectionFailed() {
      this.app.showMessage(null, Strings.get("ALERT_SERVER_CONNECTION_FAILED_TEXT"));
   }

   /**
    * requestEpg ignores null, so with one channel only the current one is asked for.
    */
   private void requestEpgAround() {
      this.requestEpg(currentChannel(), null);
      this.requestEpg(peekNextChannel(), null);
      this.requestEpg(peekPreviousChannel(), null);
   }

   /**
    * Returns at the first channel whose logos are not ready; an empty list advances the stage at
    * once.
    */
   private void checkAllReady() {
      Vector channels = Catalog.channels;

      for(int i = 0; i < channels.size(); ++i) {
         Channel channel;
         boolean ready;
         if(!(ready = (channel = (Channel)channels.elementAt(i)).logosReady)) {
            return;
         }
      }

      this.advanceStage();
   }

   /**
    * In stage 2, if the base option is selected and the current channel is not subscribed, the
    * first channel of that option is selected. The recursive call reaches stage 3 and asks for the
    * live link. If the option is not selected, the stage jumps to 3 without a link request, and
    * the purchase flow starts.
    */
   private void advanceStage() {
      ++this.stage;
      if(this.stage == 1) {
         PlayerScreen screen;
         if((screen = this.app).splashScreen != null) {
            screen.splashScreen.loadImages();
         }

         this.requestEpgAround();
      } else if(this.stage == 2) {
         SubscriptionOption option;
         if((option = Catalog.findOption(Catalog.baseOptionId)).selected) {
            if(!currentChannel().subscribed) {
               this.selectChannel(Catalog.findChannel((String)option.channelIds.elementAt(0)));
            }

            this.advanceStage();
            this.requestEpgAround();
         } else {
            this.stage = 3;
            this.app.purchaseBundle(option);
         }
      } else if(this.stage == 3) {
         this.requestLiveLink(currentChannel());
      }

   }

   /**
    * Skips null channels and dates already loaded or loading; marking the date as loading before
    * queueing keeps repeated calls from queueing duplicates. A non-null date becomes the third
    * param, which onEpgFailed checks.
    */
   public final void requestEpg(Channel channel, String date) {
      if(channel != null && !channel.isLoaded(date) && !channel.isLoading(date)) {
         channel.markLoading(date);
         ValueHolder request;
         (request = new ValueHolder()).setChannel(channel);
         if(date == null) {
            request.setParams(new Object[]{channel.id, Catalog.clientId});
         } else {
            request.setParams(new Object[]{channel.id, Catalog.clientId, date});
         }

         this.dispatcher.enqueueEpg(request);
      }
   }

   /**
    * params[0] holds the playable URL, and params[1] is the Channel or ProgramEntry stored when
    * the request was built.
    */
   public final void onAuthLinkReceived(ValueHolder request) {
      String url = request.getParams()[0].toString();
      Object value;
      if((value = request.getParams()[1]) instanceof Channel) {
         Channel channel = (Channel)request.getParams()[1];
         this.app.playChannel(url, channel);
      } else {
         ProgramEntry entry = (ProgramEntry)request.getParams()[1];
         this.app.playWithResume(url, entry);
      }

   }

   /**
    * The order goes to the front of the queue, and its reply comes back through addSubscription or
    * onOrderFailed.
    */
   public final void requestPurchase(String optionId) {
      ValueHolder request;
      (request = new ValueHolder()).setParams(new Object[]{optionId, Catalog.clientId});
      this.dispatcher.enqueueUrgentOrder(request);
   }

   /**
    * A null message, as sent on retry exhaustion or a missing description, falls back to the
    * generic error text.
    */
   public final void onOrderFailed(ValueHolder request, String message) {
      PlayerScreen screen;
      (screen = this.app).clearWaitAlert();
      if(message == null) {
         message = Strings.get("ALERT_OPERATION_ERROR");
      }

      screen.showAlert(Strings.get("ALERT_PURCHASE_TITLE"), message);
   }

   /**
    * The new id is added to the owned list and all options are reapplied before the screen is told
    * of the purchase.
    */
   public final void addSubscription(ValueHolder request) {
      String subscriptionId = (String)request.getParams()[0];
      Catalog.ownedOptionIds.addElement(subscriptionId);
      Catalog.applyOwnedOptions();
      this.app.onPurchaseSucceeded(subscriptionId);
   }

   public final void onFcsFailed() {
      PlayerScreen screen;
      (screen = this.app).nowShowing.clear();
      screen.showAlert(null, Strings.get("ALERT_FCS_FAILED"));
   }

   public final void onFastSwitchDone() {
      this.app.onChannelSwitched();
   }
}
