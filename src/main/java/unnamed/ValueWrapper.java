package unnamed;

public final class ValueWrapper extends FlaggedItem {

    private ScriptObject value;

    public ValueWrapper(ScriptObject value,short flags) {
        super(flags);
        this.value = value;
    }

    /**
     * Returns the wrapped object unchanged; the target argument is ignored.
     */
    public final Object decode(ScriptObject target) {
        return this.value;
    }
} // class ValueWrapper end
