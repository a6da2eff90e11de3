/*
 * A flagged integer constant whose decode ignores its argument and returns a new Integer holding
 * the value.
 */
package unnamed;

public final class ScriptInt extends FlaggedItem {

    private int value;

    public ScriptInt(final int value, final short flags) {
        super(flags);
        this.value = value;
    }

    public final Object decode(final ScriptObject scriptObject) {
        return new Integer(value);
    }
}
