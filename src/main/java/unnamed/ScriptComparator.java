/*
 * Orders wrapped script items by decoding each in the stored scope and comparing with script
 * semantics: loosely equal values give 0, a greater left value gives 1, and anything else gives
 * -1.
 */
package unnamed;

public class ScriptComparator extends ItemComparator
{
    public ScriptObject scope;
    
    public ScriptComparator(final ScriptObject scope) {
        this.scope = scope;
    }
    
    public int compare(Object left, Object right) {
        // A null item is replaced by a wrapped UNDEFINED so that decode can run on both sides.
        if (left == null) {
            left = PropertyItems.wrapValue(ScriptOps.UNDEFINED, (short)0);
        }
        if (right == null) {
            right = PropertyItems.wrapValue(ScriptOps.UNDEFINED, (short)0);
        }
        final Object leftValue = ((FlaggedItem)left).decode(this.scope);
        final Object rightValue = ((FlaggedItem)right).decode(this.scope);
        int result;
        if (ScriptOps.looseEqualsCheck(leftValue, rightValue)) {
            result = 0;
        }
        else if (ScriptOps.greaterThan(leftValue, rightValue)) {
            result = 1;
        }
        else {
            // Values that are neither loosely equal nor greater, incomparable ones included, end
            // up here as -1.
            result = -1;
        }
        return result;
    }
}
