package unnamed;

public final class ActionHandler {
   public TextStyle target;

   public ActionHandler(TextStyle target) {
      this.target = target;
   }

   public final boolean dispatchEvent(Operand operand, int type) {
      switch(type) {
      case 1:
         ReferenceOperand reference = (ReferenceOperand)operand;
         ValueKey referenceKey = reference.key;
         reference.setValue(this.target.lookup(referenceKey.getKey()));
         break;
      case 2:
         MemberOperand member = (MemberOperand)operand;
         ValueKey memberKey = member.key;
         member.setValue(this.target.lookup(memberKey.getKey()));
      }

      return true;
   }
}
