/*
 * Value holding a fixed object that decode returns whatever the scope. Deleting it replaces the
 * object with UNDEFINED and reports false.
 */
package unnamed;

public final class ResettableValue extends Value
{

    private Object value;
    
    public ResettableValue(final Object value, final ScriptObject callback, final Object userData) {
        this.value = value;
    }
    
    public final Object decode(final ScriptObject scriptObject) {
        return this.value;
    }
    
    public final boolean onDelete() {
        this.value = ScriptOps.UNDEFINED;
        return false;
    }
}
