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

   public final void enqueueStreamRequest(ValueHolder holder) {
      this.queue.enqueue(new StreamTask(this, holder));
   }

   public final void enqueueCheckStatus(ValueHolder holder) {
      this.queue.enqueue(new ChannelListLoader(this, holder));
   }

   public final void enqueueLoad(ValueHolder holder) {
      this.queue.enqueue(new EpgFetcher(this, holder));
   }

   public final void enqueueSync(ValueHolder holder) {
      this.queue.enqueue(new ImageFetcher(this, holder));
   }

   public final void enqueueUrgentSync(ValueHolder holder) {
      this.queue.enqueueFirst(new AuthLinkFetcher(this, holder));
   }

   public final void enqueueUrgentOrder(ValueHolder holder) {
      this.queue.enqueueFirst(new SubscriptionOrderTask(this, holder));
   }

   public final void enqueueUrgentCheck(ValueHolder holder) {
      this.queue.enqueueFirst(new UrgentCheckTask(this, holder));
   }

   public final void enqueue(Runnable task) {
      this.queue.enqueue(task);
   }

   public final void scheduleAfter(Runnable task, long delay) {
      this.timer.schedule(new DispatchTask(this, task), delay);
   }

   final void dispatchLogos(ChannelData data) {
      try {
         if(data.getHolder().getNode() != null) {
            data.getHolder().getNode().onLogosReceived(data);
         } else {
            this.controller.onLogosReceived(data);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchChannelList(MenuEntry entry) {
      try {
         if(entry.getHolder().getNode() != null) {
            entry.getHolder().getNode().onChannelListReceived(entry);
         } else {
            this.controller.onChannelListReceived(entry);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   final void dispatchPurchase(ProgramGuide purchase) {
      try {
         if(purchase.getHolder().getNode() != null) {
            purchase.getHolder().getNode().onPurchase(purchase);
         } else {
            this.controller.onPurchase(purchase);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchConfig(ConfigResult config) {
      try {
         if(config.getHolder().getNode() != null) {
            config.getHolder().getNode().onConfigReceived(config);
         } else {
            this.controller.onConfigReceived(config);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static TaskQueue getQueue(RequestDispatcher dispatcher) {
      return dispatcher.queue;
   }

   final void onRequestFailed(ValueHolder holder, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void onStreamFailed(ValueHolder holder, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchCheckStatus(ValueHolder holder, Exception error) {
      try {
         this.controller.onCheckStatusDone(holder);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchChannelUpdated(ValueHolder holder, Exception error) {
      try {
         if(holder.getNode() != null) {
            holder.getNode().onChannelUpdated(holder);
         } else {
            this.controller.onChannelUpdated(holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void ignoreError(ValueHolder holder, Exception error) {
   }

   final void dispatchFcsFailed(ValueHolder holder, Exception error) {
      try {
         if(holder.getNode() != null) {
            holder.getNode().onFcsFailed();
         } else {
            this.controller.onFcsFailed();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchDeliver(ValueHolder holder) {
      try {
         if(holder.getNode() != null) {
            holder.getNode().deliverResult(holder);
         } else {
            this.controller.deliverResult(holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchAddSubscription(ValueHolder holder) {
      try {
         if(holder.getNode() != null) {
            holder.getNode().addSubscription(holder);
         } else {
            this.controller.addSubscription(holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchRefresh(ValueHolder holder) {
      try {
         if(holder.getNode() != null) {
            holder.getNode().refreshScreen();
         } else {
            this.controller.refreshScreen();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchError(ValueHolder holder, String message) {
      try {
         if(holder.getNode() != null) {
            holder.getNode().onError(holder, message);
         } else {
            this.controller.onError(holder, message);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
