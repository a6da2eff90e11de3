package unnamed;

public final class TextTag extends FlaggedItem {
    private String text;

    public TextTag(String text, short flags) {
        super(flags);
        this.text = text;
    }

    public Object decode(ScriptObject scope) {
        return text;
    }
}
