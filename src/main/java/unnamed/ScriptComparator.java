package unnamed;

public class ScriptComparator extends ItemComparator
{
    public ScriptObject scope;
    
    public ScriptComparator(final ScriptObject scope) {
        this.scope = scope;
    }
    
    public int compare(Object o, Object o2) {
        if (o == null) {
            o = ValueWrapper2.wrapValue(ScriptOps.UNDEFINED, (short)0);
        }
        if (o2 == null) {
            o2 = ValueWrapper2.wrapValue(ScriptOps.UNDEFINED, (short)0);
        }
        final Object decode = ((FlaggedItem)o).decode(this.scope);
        final Object decode2 = ((FlaggedItem)o2).decode(this.scope);
        int n;
        if (ScriptOps.looseEqualsCheck(decode, decode2)) {
            n = 0;
        }
        else if (ScriptOps.greaterThan(decode, decode2)) {
            n = 1;
        }
        else {
            n = -1;
        }
        return n;
    }
}
