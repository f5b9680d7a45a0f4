/*
 * Timer task that, when fired, passes its runnable to the dispatcher's enqueue rather than running
 * it on the timer thread.
 */
package unnamed;

import java.util.TimerTask;

final class DispatchTask extends TimerTask {
   private Runnable task;
   private final RequestDispatcher dispatcher;

   public DispatchTask(RequestDispatcher dispatcher, Runnable task) {
      this.dispatcher = dispatcher;
      this.task = task;
   }

   public final void run() {
      this.dispatcher.enqueue(this.task);
   }
}
