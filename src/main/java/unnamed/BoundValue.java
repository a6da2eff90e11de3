package unnamed;

/*
 * Property table entry that holds a Value (plain holder, getter, watched value)
 */
public final class BoundValue extends FlaggedItem {

    private Value value;

    public BoundValue(final Value value, final short flags) {
        super(flags);
        this.value = value;
    }

    /**
     * Whether deletion is allowed is up to the held Value.
     */
    public final boolean onDelete() {
        return value.onDelete();
    }

    /**
     * The stored Value works out what the property reads as.
     */
    public final Object decode(final ScriptObject scope) {
        return value.decode(scope);
    }
}
