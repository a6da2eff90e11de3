/*
 * decode returns the stored object unchanged whatever script object is passed, and onDelete always
 * reports true.
 */
package unnamed;

/*
 * Stores a simple value
 */
public final class ValueHolder extends Value {

    private Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public final Object decode(ScriptObject scriptObject) {
        return this.value;
    }

    @Override
    public final boolean onDelete() {
        return true;
    }
}
