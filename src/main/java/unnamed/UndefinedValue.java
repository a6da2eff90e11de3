package unnamed;

public final class UndefinedValue extends FlaggedItem
{
    public final Object decode(final ScriptObject localObject) {
        return ScriptOps.NULL;
    }
    
    public UndefinedValue(final short value) {
        super(value);
    }
}
