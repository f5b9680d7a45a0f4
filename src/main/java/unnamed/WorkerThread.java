/*
 * Worker that repeatedly takes the oldest Runnable from its queue's task vector, waiting on the
 * queue lock while the vector is empty. It runs the task outside the lock so other threads can
 * enqueue meanwhile.
 */
package unnamed;

final class WorkerThread extends Thread {
    private Runnable task;
    private final TaskQueue queue;

    public WorkerThread(TaskQueue queue, String name) {
        super(name);
        this.queue = queue;
        this.task = null;
    }

    public final void run() {
        while(true) {
            synchronized(TaskQueue.getLock(this.queue)) {
                if (TaskQueue.getTasks(this.queue).isEmpty()) {
                    try {
                        TaskQueue.getLock(this.queue).wait();
                    } catch (InterruptedException e) {
                    }
                } else {
                    this.task = (Runnable) TaskQueue.getTasks(this.queue).elementAt(0);
                    TaskQueue.getTasks(this.queue).removeElementAt(0);
                }
            }

            if (this.task != null) {
                try {
                    this.task.run();
                } catch (Throwable e) {
                    // A failing task is logged and the loop continues.
                    e.printStackTrace();
                } finally {
                    // Cleared so a wakeup with an empty queue does not rerun the last task.
                    this.task = null;
                }
            }
        }
    }
}
