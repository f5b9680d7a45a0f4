/*
 * Stands between ChannelController and the background tasks. The enqueue methods wrap a
 * ValueHolder in a task and add it to the single TaskQueue: bulk loads go to the end, while auth
 * links, orders and fast-switch checks go to the front. Tasks report back through the
 * package-private dispatch methods. Most of these forward to the request's own controller when it
 * has one, else to the controller given here, and they print any exception from the handler
 * instead of letting it reach the task.
 */
package unnamed;

import java.util.Timer;

public final class RequestDispatcher {
   /**
    * One queue, so every task runs in turn on its single worker thread.
    */
   private TaskQueue queue;
   private ChannelController controller;
   /**
    * Used only for delayed work such as order retries.
    */
   private Timer timer;

   public RequestDispatcher(ChannelController controller) {
      this.controller = controller;
      this.queue = new TaskQueue();
      this.timer = new Timer();
   }

   public final void enqueueSubscriptionOptions(ValueHolder request) {
      this.queue.enqueue(new StreamTask(this, request));
   }

   public final void enqueueChannelList(ValueHolder request) {
      this.queue.enqueue(new ChannelListLoader(this, request));
   }

   public final void enqueueEpg(ValueHolder request) {
      this.queue.enqueue(new EpgFetcher(this, request));
   }

   public final void enqueueLogos(ValueHolder request) {
      this.queue.enqueue(new ImageFetcher(this, request));
   }

   /**
    * Inserting at index 0 means the most recent front-queued task runs before earlier ones still
    * waiting.
    */
   public final void enqueueAuthLink(ValueHolder request) {
      this.queue.enqueueFirst(new AuthLinkFetcher(this, request));
   }

   public final void enqueueUrgentOrder(ValueHolder request) {
      this.queue.enqueueFirst(new SubscriptionOrderTask(this, request));
   }

   public final void enqueueFastSwitch(ValueHolder request) {
      this.queue.enqueueFirst(new UrgentCheckTask(this, request));
   }

   public final void enqueue(Runnable task) {
      this.queue.enqueue(task);
   }

   /**
    * Wraps the task with this dispatcher in a DispatchTask and schedules it once, delay
    * milliseconds from now.
    */
   public final void scheduleAfter(Runnable task, long delay) {
      this.timer.schedule(new DispatchTask(this, task), delay);
   }

   /**
    * The request's own controller, when set, takes precedence over the one given at construction.
    */
   final void dispatchLogos(ChannelData data) {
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

   /**
    * Catches Throwable rather than Exception, so errors raised while handling the list are printed
    * too.
    */
   final void dispatchChannelList(MenuEntry entry) {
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

   final void dispatchEpg(ProgramGuide epg) {
      try {
         if(epg.getRequest().getController() != null) {
            epg.getRequest().getController().onEpgReceived(epg);
         } else {
            this.controller.onEpgReceived(epg);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchSubscriptionOptions(ConfigResult config) {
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

   /**
    * Always routes to the construction-time controller, whatever controller the request carries.
    */
   final void dispatchConnectionFailed(ValueHolder request, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Also ignores the request's own controller and calls the construction-time one.
    */
   final void dispatchEpgFailed(ValueHolder request, Exception error) {
      try {
         this.controller.onEpgFailed(request);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchLogosFailed(ValueHolder request, Exception error) {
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

   /**
    * Drops the failure without any callback.
    */
   final void ignoreError(ValueHolder request, Exception error) {
   }

   final void dispatchFcsFailed(ValueHolder request, Exception error) {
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

   final void dispatchAuthLink(ValueHolder request) {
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

   final void dispatchAddSubscription(ValueHolder request) {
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

   final void dispatchFastSwitchDone(ValueHolder request) {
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

   final void dispatchOrderFailed(ValueHolder request, String message) {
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
