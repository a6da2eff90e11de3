package unnamed;

/*
 * A run of a TextBlock: its character format and its characters.
 */
public final class TextRun {

    public StyleSource first;
    public String items;

    public TextRun(StyleSource first, String items) {
        this.first = first;
        this.items = items;
    }
}
