package unnamed;

/**
 * Static helpers that return a new PaintController as a RenderSink and the shared OperationChain
 * renderer. They also hand out PooledState objects taken from the pool, either reset or copied
 * from another state.
 */
public final class Factories {
   public static RenderSink createSink() {
      return new PaintController();
   }

   public static Renderer getRenderer() {
      return OperationChain.getInstance();
   }

   public static PooledState pushState() {
      PooledState pooledState;
      (pooledState = PooledState.obtain()).reset();
      return pooledState;
   }

   public static PooledState pushStateFrom(PooledState pooledState) {
      PooledState copy;
      (copy = PooledState.obtain()).copyFrom(pooledState);
      return copy;
   }
}
