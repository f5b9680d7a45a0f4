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

   public final void enqueueStreamRequest(Request holder) {
      this.queue.enqueue(new SubscriptionOptionsTask(this, holder));
   }

   public final void enqueueCheckStatus(Request holder) {
      this.queue.enqueue(new ChannelListLoader(this, holder));
   }

   public final void enqueueLoad(Request holder) {
      this.queue.enqueue(new EpgFetcher(this, holder));
   }

   public final void enqueueSync(Request holder) {
      this.queue.enqueue(new LogoFetcher(this, holder));
   }

   public final void enqueueUrgentSync(Request holder) {
      this.queue.enqueueFirst(new AuthLinkFetcher(this, holder));
   }

   public final void enqueueUrgentOrder(Request holder) {
      this.queue.enqueueFirst(new SubscriptionOrderTask(this, holder));
   }

   public final void enqueueUrgentCheck(Request holder) {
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
         if(data.getHolder().getNode() != null) {
            data.getHolder().getNode().onLogosReceived(data);
         } else {
            this.controller.onLogosReceived(data);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchChannelList(ChannelList entry) {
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

   final void dispatchConfig(SubscriptionOptions config) {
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

   final void onRequestFailed(Request holder, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void onStreamFailed(Request holder, Exception error) {
      try {
         this.controller.onConnectionFailed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchCheckStatus(Request holder, Exception error) {
      try {
         this.controller.onCheckStatusDone(holder);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void dispatchChannelUpdated(Request holder, Exception error) {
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

   final void ignoreError(Request holder, Exception error) {
   }

   final void dispatchFcsFailed(Request holder, Exception error) {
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

   final void dispatchDeliver(Request holder) {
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

   final void dispatchAddSubscription(Request holder) {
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

   final void dispatchRefresh(Request holder) {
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

   final void dispatchError(Request holder, String message) {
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
