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

   public final void enqueueSubscriptionOptions(Request request) {
      this.queue.enqueue(new SubscriptionOptionsTask(this, request));
   }

   public final void enqueueChannelList(Request request) {
      this.queue.enqueue(new ChannelListLoader(this, request));
   }

   public final void enqueueEpg(Request request) {
      this.queue.enqueue(new EpgFetcher(this, request));
   }

   public final void enqueueLogos(Request request) {
      this.queue.enqueue(new LogoFetcher(this, request));
   }

   public final void enqueueAuthLink(Request request) {
      this.queue.enqueueFirst(new AuthLinkFetcher(this, request));
   }

   public final void enqueueUrgentOrder(Request request) {
      this.queue.enqueueFirst(new SubscriptionOrderTask(this, request));
   }

   public final void enqueueFastSwitch(Request request) {
      this.queue.enqueueFirst(new FastSwitchTask(this, request));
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

   final void onChannelListFailed(Request request, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void onSubscriptionOptionsFailed(Request request, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchEpgFailed(Request request, Exception error) {
      try {
         this.controller.onEpgFailed(request);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchLogosFailed(Request request, Exception error) {
      try {
         if(request.getController() != null) {
            request.getController().onLogosFailed(request);
         } else {
            this.controller.onLogosFailed(request);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void ignoreError(Request request, Exception error) {
   }

   final void dispatchFcsFailed(Request request, Exception error) {
      try {
         if(request.getController() != null) {
            request.getController().onFcsFailed();
         } else {
            this.controller.onFcsFailed();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchAuthLink(Request request) {
      try {
         if(request.getController() != null) {
            request.getController().onAuthLinkReceived(request);
         } else {
            this.controller.onAuthLinkReceived(request);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchAddSubscription(Request request) {
      try {
         if(request.getController() != null) {
            request.getController().addSubscription(request);
         } else {
            this.controller.addSubscription(request);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchFastSwitchDone(Request request) {
      try {
         if(request.getController() != null) {
            request.getController().onFastSwitchDone();
         } else {
            this.controller.onFastSwitchDone();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchOrderFailed(Request request, String message) {
      try {
         if(request.getController() != null) {
            request.getController().onOrderFailed(request, message);
         } else {
            this.controller.onOrderFailed(request, message);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
