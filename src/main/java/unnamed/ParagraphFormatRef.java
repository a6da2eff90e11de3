package unnamed;

/*
 * A shared reference to a paragraph format (ParagraphFormat). The format is not
 * changed once shared: a change makes a new format and a new handle.
 */
public final class ParagraphFormatRef {

    private ParagraphFormat format;

    public ParagraphFormatRef(ParagraphFormat format) {
        this.format = format;
    }

    /**
     * Returns this same handle, not a copy. All holders share one format.
     */
    public final ParagraphFormatRef get() {
        return this;
    }

    /**
     * For a changed format, use ParagraphFormat.copy to get a new handle.
     */
    public final ParagraphFormat getFormat() {
        return this.format;
    }
}
