/*
 * Holds the pending Runnables for one worker thread. enqueue and enqueueFirst add a task under the
 * lock and notify, and the worker reaches the lock and vector through the static accessors. The
 * constructor starts the worker and then sleeps 200 ms.
 */
package unnamed;

import java.util.Vector;

public final class TaskQueue {
   private byte[] lock = new byte[0];
   private Vector tasks;
   private WorkerThread worker;

   public TaskQueue() {
      this.tasks = new Vector();
      this.worker = new WorkerThread(this, "R1");
      this.worker.start();

      try {
         Thread.sleep(200L);
      } catch (Exception e) {
         ;
      }

   }

   public final void enqueue(Runnable task) {
      synchronized(this.lock) {
         this.tasks.addElement(task);
         this.lock.notify();
      }
   }

   public final void enqueueFirst(Runnable task) {
      synchronized(this.lock) {
         this.tasks.insertElementAt(task, 0);
         this.lock.notify();
      }
   }

   /**
    * Static accessors let the worker wait and take tasks on the same lock the enqueue methods
    * notify.
    */
   static byte[] getLock(TaskQueue queue) {
      return queue.lock;
   }

   static Vector getTasks(TaskQueue queue) {
      return queue.tasks;
   }
}
