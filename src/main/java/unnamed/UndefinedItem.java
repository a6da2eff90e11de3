/*
 * Item whose decode ignores the script object and always yields undefined; its flags go to
 * FlaggedItem.
 */
package unnamed;

public final class UndefinedItem extends FlaggedItem
{
    public UndefinedItem(final short flags) {
        super(flags);
    }

    public final Object decode(final ScriptObject scriptObject) {
        return ScriptOps.UNDEFINED;
    }
}
