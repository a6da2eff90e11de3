package unnamed;

public final class StubHooks {
   public static Rect getEmptyState() {
      return null;
   }

   public static boolean isDisabled() {
      return false;
   }
}
