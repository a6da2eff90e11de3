/*
 * Holds one boxed boolean chosen at construction, with flags passed to FlaggedItem; decode ignores
 * the scope and returns it.
 */
package unnamed;

public final class BooleanValue extends FlaggedItem {

    public BooleanValue(boolean isTrue, short flags) {
        super(flags);
        if (isTrue) {
            this.value = Boolean.TRUE;
        } else {
            this.value = Boolean.FALSE;
        }
    }

    public final Object decode(ScriptObject scope) {
        return this.value;
    }
    private Boolean value;
}
