/*
 * run blocks until wall-clock time reaches deadline, sleeping the remaining milliseconds and
 * rechecking after early or interrupted wakeups, then clears thread.
 */
package unnamed;

import java.util.Date;

public final class DelayedTask implements Runnable {
   private Thread thread;
   private long deadline;

   public final void run() {
      long remaining;
      // Remaining is negative before the deadline, e.g. 1000 ms early gives -1000, so the sleep is
      // 1000 ms.
      while((remaining = (new Date()).getTime() - this.deadline) < 0L) {
         try {
            Thread.sleep(0L - remaining);
         } catch (Exception e) {
            ;
         }
      }

      this.thread = null;
   }
}
