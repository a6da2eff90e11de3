package unnamed;

public final class ClipDrawing {
   /**
    * Always null.
    */
   public static Rect getEmptyState() {
      return null;
   }

   /**
    * Always false.
    */
   public static boolean isDisabled() {
      return false;
   }
}
