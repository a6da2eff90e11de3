package unnamed;

public abstract class Value {

    public abstract boolean isEnabled();

    public abstract Object decode(ScriptObject scope);
}
