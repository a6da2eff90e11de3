/*
 * Singleton element of kind 0, reachable only through INSTANCE.
 */
package unnamed;

public final class RootLayout extends Element {
   public static RootLayout INSTANCE = new RootLayout();

   private RootLayout() {
   }

   public final int getKind() {
      return 0;
   }
}
