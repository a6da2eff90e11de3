package unnamed;

public final class PairComparator extends ItemComparator {
   private ScriptObject first;
   private ScriptObject second;

   public PairComparator(ScriptObject first, ScriptObject second) {
      this.first = first;
      this.second = second;
   }

   public final int compare(Object left, Object right) {
      if(left == null) {
         left = ValueWrapper2.wrapValue(ScriptOps.UNDEFINED, (short)0);
      }

      if(right == null) {
         right = ValueWrapper2.wrapValue(ScriptOps.UNDEFINED, (short)0);
      }

      FixedValueList arguments = new FixedValueList(((FlaggedItem)left).decode(this.second), ((FlaggedItem)right).decode(this.second));
      Integer result;
      return ScriptValues.isUndefinedValue(result = ScriptOps.toIntegerObject(this.first.callWith(null, arguments)))?0:result.intValue();
   }
}
