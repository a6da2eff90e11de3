package unnamed;

/*
 * A shared reference to a paragraph format (Padding). The format is not
 * changed once shared: a change makes a new format and a new handle.
 */
public final class ParagraphFormatRef {

    private Padding format;

    public ParagraphFormatRef(Padding format) {
        this.format = format;
    }

    public final ParagraphFormatRef get() {
        return this;
    }

    public final Padding getFormat() {
        return this.format;
    }
}
