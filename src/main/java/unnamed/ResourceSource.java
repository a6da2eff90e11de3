/*
 * Abstract provider of GraphicsSurface targets, with a reset hook that does nothing unless
 * overridden.
 */
package unnamed;

public abstract class ResourceSource {
   public abstract GraphicsSurface createTarget();

   public void reset() {
   }
}
