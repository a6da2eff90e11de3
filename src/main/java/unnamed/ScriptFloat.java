/*
 * Holds a float and passes its flags to FlaggedItem; decode ignores its argument and returns the
 * float boxed in a new Float.
 */
package unnamed;

public final class ScriptFloat extends FlaggedItem {

    private float value;

    public ScriptFloat(final float value, final short flags) {
        super(flags);
        this.value = value;
    }

    public final Object decode(final ScriptObject scriptObject) {
        return new Float(value);
    }
}
