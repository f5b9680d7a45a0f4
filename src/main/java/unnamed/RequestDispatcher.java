package unnamed;

import java.util.Timer;

public final class RequestDispatcher {
   private TaskQueue queue;
   private ChannelController controller;
   private Timer timer;

   public RequestDispatcher(ChannelController controller) {
      this.controller = controller;
      this.queue = new TaskQueue();
      this.timer = new Timer();
   }

   public final void enqueueSubscriptionOptions(Request holder) {
      this.queue.enqueue(new SubscriptionOptionsTask(this, holder));
   }

   public final void enqueueChannelList(Request holder) {
      this.queue.enqueue(new ChannelListLoader(this, holder));
   }

   public final void enqueueEpg(Request holder) {
      this.queue.enqueue(new EpgFetcher(this, holder));
   }

   public final void enqueueLogos(Request holder) {
      this.queue.enqueue(new LogoFetcher(this, holder));
   }

   public final void enqueueAuthLink(Request holder) {
      this.queue.enqueueFirst(new AuthLinkFetcher(this, holder));
   }

   public final void enqueueUrgentOrder(Request holder) {
      this.queue.enqueueFirst(new SubscriptionOrderTask(this, holder));
   }

   public final void enqueueFastSwitch(Request holder) {
      this.queue.enqueueFirst(new FastSwitchTask(this, holder));
   }

   public final void enqueue(Runnable task) {
      this.queue.enqueue(task);
   }

   public final void scheduleAfter(Runnable task, long delay) {
      this.timer.schedule(new RequeueTask(this, task), delay);
   }

   final void dispatchLogos(ChannelLogos data) {
      try {
         if(data.getRequest().getController() != null) {
            data.getRequest().getController().onLogosReceived(data);
         } else {
            this.controller.onLogosReceived(data);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchChannelList(ChannelList entry) {
      try {
         if(entry.getRequest().getController() != null) {
            entry.getRequest().getController().onChannelListReceived(entry);
         } else {
            this.controller.onChannelListReceived(entry);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   final void dispatchEpg(ProgramGuide purchase) {
      try {
         if(purchase.getRequest().getController() != null) {
            purchase.getRequest().getController().onEpgReceived(purchase);
         } else {
            this.controller.onEpgReceived(purchase);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchSubscriptionOptions(SubscriptionOptions config) {
      try {
         if(config.getRequest().getController() != null) {
            config.getRequest().getController().onSubscriptionOptionsReceived(config);
         } else {
            this.controller.onSubscriptionOptionsReceived(config);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void onChannelListFailed(Request holder, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void onSubscriptionOptionsFailed(Request holder, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchEpgFailed(Request holder, Exception error) {
      try {
         this.controller.onEpgFailed(holder);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchLogosFailed(Request holder, Exception error) {
      try {
         if(holder.getController() != null) {
            holder.getController().onLogosFailed(holder);
         } else {
            this.controller.onLogosFailed(holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void ignoreError(Request holder, Exception error) {
   }

   final void dispatchFcsFailed(Request holder, Exception error) {
      try {
         if(holder.getController() != null) {
            holder.getController().onFcsFailed();
         } else {
            this.controller.onFcsFailed();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchAuthLink(Request holder) {
      try {
         if(holder.getController() != null) {
            holder.getController().onAuthLinkReceived(holder);
         } else {
            this.controller.onAuthLinkReceived(holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchAddSubscription(Request holder) {
      try {
         if(holder.getController() != null) {
            holder.getController().addSubscription(holder);
         } else {
            this.controller.addSubscription(holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchFastSwitchDone(Request holder) {
      try {
         if(holder.getController() != null) {
            holder.getController().onFastSwitchDone();
         } else {
            this.controller.onFastSwitchDone();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchOrderFailed(Request holder, String message) {
      try {
         if(holder.getController() != null) {
            holder.getController().onOrderFailed(holder, message);
         } else {
            this.controller.onOrderFailed(holder, message);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
