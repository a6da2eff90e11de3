package unnamed;

// the caret of a text field: the text layout fills in its position
public final class Caret {
    // 1 = offset known, position needed; 2 = line/column known, offset needed; 3 = resolved and drawable
    public int state;
    /**
     * Every field starts at 0, so a new caret is in none of the three states.
     */
    public int offset;
    public int textLength;
    public int maxOffset;
    public int lineIndex;
    public int lineCount;
    public int originX;
    public int originY;
    public int lineHeight;
    public int pendingColumn;

    public Caret() {
    }
}
