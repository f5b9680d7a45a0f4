package unnamed;

import com.lorvozo.app.PlayerScreen;
import java.util.Vector;

public final class ChannelController {
   private int stage = 0;
   private PlayerScreen app = null;
   private RequestDispatcher dispatcher;
   private AppData resolver;

   public ChannelController(PlayerScreen app) {
      this.app = app;
      this.dispatcher = new RequestDispatcher(this);
      Channel.setLoader(this);
   }

   public final Channel selectChannel(Channel channel) {
      int index;
      if((index = Catalog.achievements.indexOf(channel)) != -1) {
         Catalog.currentIndex = index;
      }

      return currentChannel();
   }

   public static Channel currentChannel() {
      if(Catalog.currentIndex > -1) {
         Channel channel;
         return (channel = (Channel)Catalog.achievements.elementAt(Catalog.currentIndex)) == null?null:channel;
      } else {
         return null;
      }
   }

   public static Channel peekNextChannel() {
      if(Catalog.currentIndex > -1 && Catalog.achievements.size() > 1) {
         int index;
         if((index = Catalog.currentIndex) == Catalog.achievements.size() - 1) {
            index = 0;
         } else {
            ++index;
         }

         return (Channel)Catalog.achievements.elementAt(index);
      } else {
         return null;
      }
   }

   public static Channel peekPreviousChannel() {
      if(Catalog.currentIndex > -1 && Catalog.achievements.size() > 1) {
         int index;
         if((index = Catalog.currentIndex) == 0) {
            index = Catalog.achievements.size() - 1;
         } else {
            --index;
         }

         return (Channel)Catalog.achievements.elementAt(index);
      } else {
         return null;
      }
   }

   public final Channel switchToNext() {
      if(Catalog.currentIndex > -1 && Catalog.achievements.size() > 1) {
         currentChannel().seekTo(TimeUtil.nowWithOffset(true));
         if(Catalog.currentIndex == Catalog.achievements.size() - 1) {
            Catalog.currentIndex = 0;
         } else {
            ++Catalog.currentIndex;
         }

         this.updateLogosAround();
         return currentChannel();
      } else {
         return null;
      }
   }

   public final Channel switchToPrevious() {
      if(Catalog.currentIndex > -1 && Catalog.achievements.size() > 1) {
         currentChannel().seekTo(TimeUtil.nowWithOffset(true));
         if(Catalog.currentIndex == 0) {
            Catalog.currentIndex = Catalog.achievements.size() - 1;
         } else {
            --Catalog.currentIndex;
         }

         this.updateLogosAround();
         return currentChannel();
      } else {
         return null;
      }
   }

   public final void requestChannels() {
      Request holder;
      (holder = new Request()).setNode(this);
      this.dispatcher.enqueueCheckStatus(holder);
   }

   public final void requestSequence(Channel channel) {
      Request holder;
      (holder = new Request()).setValues(new Object[]{Catalog.currentId + "&seq=" + channel.channelDescription, channel});
      this.dispatcher.enqueueUrgentSync(holder);
   }

   public final void handleServerReply(ProgramEntry entry) {
      this.selectChannel(entry.channel);
      Request holder;
      (holder = new Request()).setValues(new Object[]{entry.imageUrl, entry});
      this.dispatcher.enqueueUrgentSync(holder);
   }

   public final void requestStatus(Channel channel) {
      Request holder;
      (holder = new Request()).setValues(new Object[]{"CheckStatus", channel.channelDescription, Catalog.currentTitle});
      this.dispatcher.enqueueUrgentCheck(holder);
   }

   public final void onPurchase(ProgramGuide purchase) {
      Channel channel;
      (channel = purchase.channel).load(purchase.entries, purchase.name);
      this.checkAllReady();
      PlayerScreen screen;
      Channel target;
      if((screen = this.app).playlist.getChannel() == (target = channel) && screen.playlist.getProgram() == null) {
         screen.playlist.setCurrent(target, target.getCurrent());
      }

      screen.updateLayout();
   }

   public final void onCheckStatusDone(Request holder) {
      Channel channel = (Channel)holder.getValue();
      if(holder.getValues().length == 3) {
         channel.unmarkLoading((String)holder.getValues()[2]);
      } else {
         channel.unmarkLoading((String)null);
      }

      channel.todayLoaded = true;
      this.checkAllReady();
   }

   public final void onLogosReceived(ChannelLogos data) {
      String name = data.getChannelName();
      if(data.getLogoBytes() != null) {
         LogoCache.getInstance().put("LogoSmall" + name, data.getLogoBytes(), true);
      }

      if(data.getThumbBytes() != null) {
         LogoCache.getInstance().put("LogoBig" + name, data.getThumbBytes(), true);
      }

      if(data.getGuideBytes() != null) {
         LogoCache.getInstance().put("LogoNowShowingEnabled" + name, data.getGuideBytes(), true);
      }

      if(data.getIconBytes() != null) {
         LogoCache.getInstance().put("LogoNowShowingDisabled" + name, data.getIconBytes(), true);
      }

      this.resolver.remember(data.getChannel());
      data.getChannel().favorite = true;
      this.checkAllReady();
      PlayerScreen screen;
      (screen = this.app).updateLayout();
   }

   public final void onChannelUpdated(Request holder) {
      Channel channel;
      (channel = (Channel)holder.getValue()).favorite = true;
      this.checkAllReady();
   }

   public final void onChannelListReceived(ChannelList entry) {
      this.resolver = AppData.getInstance();
      int index;
      if((index = entry.getIndex()) != 0) {
         boolean forced = index == 2;
         String url = entry.getKey();
         this.app.showUpdatePrompt(url, forced);
         if(forced) {
            return;
         }
      }

      Catalog.achievements = entry.getItems();
      Catalog.currentIndex = 0;
      Catalog.currentTitle = entry.getTitle();
      Catalog.currentId = "rtsp://" + entry.getHint() + "/" + entry.getText() + "?" + "ClientID" + "=" + entry.getTitle();
      Catalog.unlockedNames = entry.getChildren();
      Request holder;
      (holder = new Request()).setValues(new String[]{Catalog.currentTitle});
      holder.setNode(this);
      this.dispatcher.enqueueStreamRequest(holder);

      for(index = 0; index < Catalog.achievements.size(); ++index) {
         try {
            Channel channel = (Channel)Catalog.achievements.elementAt(index);
            if(channel.channelName.equals(this.resolver.getText())) {
               Catalog.currentIndex = index;
            }

            channel.channelKey = this.resolver.lookup(channel);
            Channel item = channel;
            ChannelController controller = this;
            if(!channel.favorite) {
               // Logos already cached for an unchanged channel need no download
               if(LogoCache.getInstance().getImage("LogoBig" + item.channelName, true) != null && (item.channelKey == null || item.channelKey.equals(item.dayLabel))) {
                  item.favorite = true;
                  LogoCache.getInstance().getImage("LogoSmall" + item.channelName, true);
                  LogoCache.getInstance().getImage("LogoNowShowingDisabled" + item.channelName, true);
                  LogoCache.getInstance().getImage("LogoNowShowingEnabled" + item.channelName, true);
                  PlayerScreen screen;
                  (screen = controller.app).updateLayout();
               } else {
                  (holder = new Request()).setValue(item);
                  holder.setValues(new Object[]{item.channelName, Catalog.currentTitle});
                  controller.dispatcher.enqueueSync(holder);
               }
            }
         } catch (Throwable e) {
            ;
         }
      }

   }

   public final void onConfigReceived(SubscriptionOptions config) {
      Catalog.currentHint = config.baseText;
      Catalog.currentBody = config.defaultOptionId;
      Catalog.conditions = config.getConditions();
      Catalog.refreshUnlocks();
      this.advanceStage();
   }

   public final void onConnectionFailed() {
      this.app.showMessage((String)null, Strings.get("ALERT_SERVER_CONNECTION_FAILED_TEXT"));
   }

   private void updateLogosAround() {
      this.fetchStream(currentChannel(), (String)null);
      this.fetchStream(peekNextChannel(), (String)null);
      this.fetchStream(peekPreviousChannel(), (String)null);
   }

   private void checkAllReady() {
      Vector channels = Catalog.achievements;

      for(int i = 0; i < channels.size(); ++i) {
         Channel channel;
         boolean ready;
         if(!(ready = (channel = (Channel)channels.elementAt(i)).favorite)) {
            return;
         }
      }

      this.advanceStage();
   }

   private void advanceStage() {
      ++this.stage;
      if(this.stage == 1) {
         PlayerScreen screen;
         if((screen = this.app).splashScreen != null) {
            screen.splashScreen.loadImages();
         }

         this.updateLogosAround();
      } else if(this.stage == 2) {
         SubscriptionOption option;
         if((option = Catalog.findCondition(Catalog.currentBody)).selected) {
            if(!currentChannel().visible) {
               this.selectChannel(Catalog.findAchievement((String)option.channelIds.elementAt(0)));
            }

            this.advanceStage();
            this.updateLogosAround();
         } else {
            this.stage = 3;
            this.app.purchaseBundle(option);
         }
      } else if(this.stage == 3) {
         this.requestSequence(currentChannel());
      }

   }

   public final void fetchStream(Channel channel, String key) {
      if(channel != null && !channel.isLoaded(key) && !channel.isLoading(key)) {
         channel.markLoading(key);
         Request holder;
         (holder = new Request()).setValue(channel);
         if(key == null) {
            holder.setValues(new Object[]{channel.channelName, Catalog.currentTitle});
         } else {
            holder.setValues(new Object[]{channel.channelName, Catalog.currentTitle, key});
         }

         this.dispatcher.enqueueLoad(holder);
      }
   }

   public final void deliverResult(Request holder) {
      String url = holder.getValues()[0].toString();
      Object value;
      if((value = holder.getValues()[1]) instanceof Channel) {
         Channel channel = (Channel)holder.getValues()[1];
         this.app.playTrack(url, channel);
      } else {
         ProgramEntry entry = (ProgramEntry)holder.getValues()[1];
         this.app.playWithResume(url, entry);
      }

   }

   public final void requestPurchase(String optionId) {
      Request holder;
      (holder = new Request()).setValues(new Object[]{optionId, Catalog.currentTitle});
      this.dispatcher.enqueueUrgentOrder(holder);
   }

   public final void onError(Request holder, String message) {
      PlayerScreen screen;
      (screen = this.app).clearWaitAlert();
      if(message == null) {
         message = Strings.get("ALERT_OPERATION_ERROR");
      }

      screen.showAlert(Strings.get("ALERT_PURCHASE_TITLE"), message);
   }

   public final void addSubscription(Request holder) {
      String subscriptionId = (String)holder.getValues()[0];
      Catalog.unlockedNames.addElement(subscriptionId);
      Catalog.refreshUnlocks();
      this.app.purchaseProduct(subscriptionId);
   }

   public final void onFcsFailed() {
      PlayerScreen screen;
      (screen = this.app).playlist.clear();
      screen.showAlert((String)null, Strings.get("ALERT_FCS_FAILED"));
   }

   public final void refreshScreen() {
      this.app.onChannelSwitched();
   }
}
