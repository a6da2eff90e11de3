package unnamed;

/*
 * A block of text for ParseCursor: a list of TextRuns in one paragraph format.
 */
public final class TextBlock {

    public ParagraphFormatRef root;
    /**
     * Created with the block and never replaced, so getList always returns the same list.
     */
    private ListBase list = new ListBase();

    public TextBlock(ParagraphFormatRef root) {
        this.root = root;
    }

    public final ListBase getList() {
        return this.list;
    }
}
