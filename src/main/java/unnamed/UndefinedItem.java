package unnamed;

public final class UndefinedItem extends FlaggedItem
{
    public UndefinedItem(final short n) {
        super(n);
    }

    public final Object decode(final ScriptObject scriptObject) {
        return ScriptOps.UNDEFINED;
    }
}
