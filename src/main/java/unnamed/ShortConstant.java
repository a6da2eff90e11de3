package unnamed;

public final class ShortConstant extends FlaggedItem
{
    public ShortConstant(final short n) {
        super(n);
    }

    public final Object decode(final ScriptObject scriptObject) {
        return ScriptOps.UNDEFINED;
    }
}
