package unnamed;

public abstract class Value {

    // called when the property is deleted; true if its entry is to be removed
    public abstract boolean onDelete();

    /**
     * Returns the value scripts see; BooleanValue ignores the scope.
     */
    public abstract Object decode(ScriptObject scope);
}
