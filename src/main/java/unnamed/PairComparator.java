/*
 * Orders wrapped array items by calling a script compare function with both items decoded against
 * the array, and reads an undefined result as equal.
 */
package unnamed;

public final class PairComparator extends ItemComparator {
   private ScriptObject compareFunction;
   private ScriptObject array;

   public PairComparator(ScriptObject compareFunction, ScriptObject array) {
      this.compareFunction = compareFunction;
      this.array = array;
   }

   public final int compare(Object left, Object right) {
      // A null item becomes a wrapped undefined value with flag 0, so decode runs on both sides.
      if(left == null) {
         left = PropertyItems.wrapValue(ScriptOps.UNDEFINED, (short)0);
      }

      if(right == null) {
         right = PropertyItems.wrapValue(ScriptOps.UNDEFINED, (short)0);
      }

      FixedValueList arguments = new FixedValueList(((FlaggedItem)left).decode(this.array), ((FlaggedItem)right).decode(this.array));
      Integer result;
      // A non-undefined result is used as its int value.
      return ScriptValues.isUndefinedValue(result = ScriptOps.toIntegerObject(this.compareFunction.callWith(null, arguments)))?0:result.intValue();
   }
}
