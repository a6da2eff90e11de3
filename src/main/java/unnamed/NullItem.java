/*
 * A property item whose decode returns the script null value whatever object asks.
 */
package unnamed;

public final class NullItem extends FlaggedItem
{
    public final Object decode(final ScriptObject localObject) {
        return ScriptOps.NULL;
    }
    
    public NullItem(final short flags) {
        super(flags);
    }
}
