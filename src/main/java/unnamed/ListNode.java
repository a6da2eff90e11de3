/*
 * Linked node holding a value. The single-argument constructor also pushes the new node on the
 * CallStack singleton, and popFrame pops it again, so each such construction is paired with a
 * popFrame.
 */
package unnamed;

public final class ListNode {
   public Object value;
   public ListNode next;

   public ListNode(ScriptObject value) {
      this.value = value;
      CallStack.getInstance().push(this);
   }

   // a node of a NodeList: not pushed on the CallStack
   public ListNode(Object value, ListNode next) {
      this.value = value;
      this.next = next;
   }

   public static void popFrame() {
      CallStack.getInstance().pop();
   }

   public final ScriptObject nextValue() {
      return this.next != null?(ScriptObject)this.next.value:null;
   }
}
