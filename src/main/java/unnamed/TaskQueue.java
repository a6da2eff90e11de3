/*
 * Runs queued Runnables one at a time, in FIFO order, on a thread the constructor starts. enqueue
 * adds a task and wakes the waiting thread. stop sets the flag and wakes the thread; after that
 * enqueue refuses tasks and the loop ends.
 */
package unnamed;

import java.util.Vector;

public final class TaskQueue
  implements Runnable
{
  private boolean stopped;
  private final Vector queue = new Vector(1);

  public TaskQueue()
  {
    new Thread(this).start();
  }

  public final void run()
  {
    while (!this.stopped)
    {
      Runnable task;
      synchronized (this.queue)
      {
        if (this.queue.size() > 0)
        {
          task = (Runnable)this.queue.elementAt(0);
          this.queue.removeElementAt(0);
        }
        else
        {
          task = null;
          try
          {
            // Waits while the queue is empty; after each wake the loop re-checks stopped.
            this.queue.wait();
          }
          catch (InterruptedException ignored)
          {
          }
        }
      }
      if (task == null)
        continue;
      // Runs outside the lock, so enqueue is not blocked while a task executes.
      task.run();
    }
  }

  public final boolean enqueue(Runnable task)
  {
    synchronized (this.queue)
    {
      if (!this.stopped)
      {
        this.queue.addElement(task);
        this.queue.notify();
      }
      // Returns false once stopped, telling the caller the task was not queued.
      return !this.stopped;
    }
  }

  public final void stop()
  {
    synchronized (this.queue)
    {
      this.stopped = true;
      this.queue.notify();
    }
  }
}
