/*
 * Worker thread that pops HttpLoader jobs from a shared RingBuffer and executes each one until a
 * pop returns null, then exits. activeCount is shared by all instances and changes only while the
 * queue's lock is held.
 */
package unnamed;

public final class RequestWorker extends java.lang.Thread {
   private final RingBuffer queue;
   private static int activeCount;

   public RequestWorker(RingBuffer queue) {
      super("HttpRequestThread");
      this.queue = queue;
   }

   public static int getActiveCount() {
      return activeCount;
   }

   public final void run() {
      HttpLoader loader;
      do {
         synchronized(this.queue) {
            // A null pop ends this worker, and the count drops under the same lock as that empty
            // pop.
            if((loader = (HttpLoader)this.queue.pop()) == null) {
               --activeCount;
            }
         }

         if(loader != null) {
            loader.execute();
         }
      } while(loader != null);
   }

   public final void start() throws java.lang.IllegalThreadStateException {
      synchronized(this.queue) {
         // Counted before the thread starts, so it is included before run begins. The count is
         // undone if start throws.
         ++activeCount;
      }

      try {
         super.start();
      } catch (IllegalThreadStateException e) {
         synchronized(this.queue) {
            --activeCount;
         }

         throw e;
      }
   }
}
