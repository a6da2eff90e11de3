package unnamed;

public final class ActionHandler {
   public TextStyle target;

   public ActionHandler(TextStyle target) {
      this.target = target;
   }

   public final boolean dispatchEvent(Operand operand, int type) {
      switch(type) {
      case 1:
         FlagOperand reference = (FlagOperand)operand;
         FlagSource referenceKey = reference.source;
         reference.source = new FlagSource(this.target.mergeParaAttributes(referenceKey.getFormat()));
         break;
      case 2:
         StyleOperand member = (StyleOperand)operand;
         StyleSource memberKey = member.source;
         member.source = new StyleSource(this.target.mergeCharAttributes(memberKey.getFormat()));
      }

      return true;
   }
}
