package unnamed;

public final class ListNode {
   public ScriptObject value;
   public ListNode next;

   public ListNode(ScriptObject value) {
      this.value = value;
      Storage.getInstance().register(this);
   }

   public static void clearRegistry() {
      Storage.getInstance().clear();
   }

   public final ScriptObject nextValue() {
      return this.next != null?this.next.value:null;
   }
}
