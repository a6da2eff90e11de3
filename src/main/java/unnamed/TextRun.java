package unnamed;

/*
 * A run of a TextBlock: its character format and its characters.
 */
public final class TextRun {

    public StyleSource format;
    public String text;

    /**
     * Stores both references as given, with no null check.
     */
    public TextRun(StyleSource format, String text) {
        this.format = format;
        this.text = text;
    }
}
