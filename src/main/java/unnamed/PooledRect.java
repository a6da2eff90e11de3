/*
 * Holds a rectangle and its clip rectangle, reused through a static free list linked by next.
 * obtain pops from that list or allocates, and recycle pushes back.
 */
package unnamed;

public final class PooledRect extends Drawable {
   public Rect clipRect;
   public Rect rect;
   public PooledRect next;
   private static PooledRect pool;
   private static int poolSize;

   public static PooledRect obtain(Rect rect, Rect clipRect) {
      PooledRect item;
      if((item = pool) == null) {
         item = new PooledRect();
      } else {
         pool = pool.next;
         --poolSize;
      }

      item.clipRect = clipRect;
      item.rect = rect;
      // Clearing next detaches a popped item from the rest of the pool.
      item.next = null;
      return item;
   }

   private PooledRect() {
      this.operation = ClipRectOwner.current();
   }

   public final void recycle() {
      // Once the pool holds rectPoolLimit items, further recycled items are just dropped.
      if(poolSize < AppConfig.rectPoolLimit) {
         this.next = pool;
         ++poolSize;
         pool = this;
      }

   }

   public final Rect getRect() {
      return this.rect;
   }

   public final void applyTo(ShapeVisitor visitor, Rect region) {
   }
}
