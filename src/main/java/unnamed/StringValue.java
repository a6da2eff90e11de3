/*
 * Flagged item holding a fixed string, which decode returns unchanged whatever the scope.
 */
package unnamed;

public final class StringValue extends FlaggedItem {
    private String text;

    public StringValue(String text, short flags) {
        super(flags);
        this.text = text;
    }

    public Object decode(ScriptObject scope) {
        return text;
    }
}
