/*
 * Keeps at most one resource-loading task per SpriteInstance in a BucketMap keyed by that sprite.
 * submit cancels any earlier task for the target, starts loading the named resource, and either
 * completes it at once or queues it. Each drain call completes the queued tasks whose loaders are
 * done. Completing a task replaces a placeholder wrapper with a new sprite in the parent, or
 * switches Kernel to a new Scene when the target is the scene and the bytes are a movie. The owner
 * from the latest submit is kept until a task finishes.
 */
package unnamed;

public final class TaskScheduler {
   private BucketMap queue;
   private HashCursor cursor;
   private boolean started;
   private TimerOwner owner;

   public TaskScheduler() {
      this.queue = new BucketMap(0, false);
      // A single cursor is created up front and reused by every drain.
      this.cursor = this.queue.cursor();
   }

   public final void submit(SpriteInstance target, String name, boolean immediate, TimerOwner owner) {
      if(!this.started) {
         // The map is allocated on the first submit only.
         this.queue.allocate(7);
         this.started = true;
      }

      // Cancelling first keeps the map at one task per target.
      this.cancel(target);
      Task task = new Task(target, name, owner);
      task.start();
      // Completes at once only when immediate is set and loading already finished during start.
      // Otherwise the task waits for drain.
      if(immediate && task.isFinished()) {
         task.finish();
      } else {
         this.queue.put(target, task);
      }
   }

   public final void cancel(SpriteInstance target) {
      Task task;
      if((task = (Task)this.queue.get(target)) != null) {
         this.queue.remove(target, false);
         // Cancel marks the target uninitialized, then cancels and closes the task's loader.
         target.setInitialized(false);
         task.stop();
      }
   }

   public final void stop() {
      // Unlike cancel, this does not call stop on the dropped tasks.
      this.queue.closed = true;
      this.queue.clear();
   }

   public final void drain() {
      // Only tasks whose loader reports done are removed and finished. The others stay queued for
      // a later drain.
      this.queue.iterate(this.cursor);

      while(!this.cursor.isDone()) {
         HashEntry entry;
         Task currentTask = (Task)(entry = this.cursor.next()).value;
         if(currentTask.isFinished()) {
            this.queue.remove(entry.key, false);
            currentTask.finish();
         }
      }

   }

   private final class Task {
      private SpriteInstance target;
      private SpriteInstance wrapper;
      private String name;
      private ResourceLoader loader;
      private boolean done;
      private final TaskScheduler scheduler;

      Task(SpriteInstance target, String name, TimerOwner owner) {
         this.scheduler = TaskScheduler.this;
         this.target = target;
         this.name = name;
         // Each new task overwrites the scheduler's owner, and finish sets it back to null.
         TaskScheduler.this.owner = owner;
      }

      public final void stop() {
         if(this.loader != null) {
            this.loader.onCancelled();
            this.loader.close();
         }
      }

      public final void start() {
         this.loader = Kernel.loadResource(this.name, (byte[])null, 0);
         if(this.loader != null) {
            // For a non-scene target, a wrapper sprite built from the target takes its place at
            // the target's depth in the parent until the load completes.
            if(this.target != Kernel.getScene()) {
               SpriteInstance parent = this.target.parentClip;
               this.wrapper = new SpriteInstance(this.target, false, new Timeline(), true);
               if(this.wrapper != null) {
                  parent.removeChildAt(this.target.depth);
                  this.wrapper.setInitialized(true);
                  parent.attachChild(this.wrapper);
               }
            }

            // Streaming load starts only if the loader is not already done.
            if(!this.loader.isDone()) {
               this.loader.setStreaming(true);
               this.loader.load();
            }
         }
      }

      public final boolean isFinished() {
         // Returns false when loadResource gave no loader, so such a task stays queued until it is
         // cancelled or stop clears the map.
         return this.loader != null?this.loader.isDone():false;
      }

      public final void finish() {
         // The done flag makes repeated finish calls no-ops.
         if(!this.done) {
            this.done = true;
            if(this.loader != null) {
               // The bytes are held in ReferenceCache during the swap and released at the end only
               // if acquire returned a positive count.
               boolean pinnedInCache = ReferenceCache.getInstance().acquire(new BitBuffer(this.loader.getBytes())) > 0;
               // The bytes count as a movie when present and SwfTagReader recognizes their
               // signature.
               boolean isMovie = this.loader.getBytes() != null && SwfTagReader.isSignatureBytes(this.loader.getBytes());
               // Non-scene target: a new sprite built from the wrapper is attached to the
               // wrapper's parent. A movie gets the loader attached; anything else only gets the
               // resource name as its instance name.
               if(this.target != Kernel.getScene()) {
                  SpriteInstance parent = this.wrapper.parentClip;
                  SpriteInstance replacement = new SpriteInstance(this.wrapper, true, new Timeline(), true);
                  this.wrapper.setInitialized(false);
                  this.wrapper = null;
                  this.target = null;
                  if(isMovie) {
                     replacement.attachLoader(this.loader);
                  } else {
                     replacement.instanceName = this.name;
                  }

                  parent.attachChild(replacement);
               } else if(isMovie) {
                  Scene scene = new Scene(Kernel.getScene());
                  Kernel.current().switchScene(scene);
                  scene.load(this.loader, (GraphicsSurface)null);
               }

               if(pinnedInCache) {
                  ReferenceCache.getInstance().release(new BitBuffer(this.loader.getBytes()));
               }

               // A movie loader stays open because a sprite or scene now uses it; any other loader
               // is closed here.
               if(!isMovie) {
                  this.loader.close();
               }

               this.loader = null;
            }

            this.scheduler.owner = null;
         }
      }
   }
}
