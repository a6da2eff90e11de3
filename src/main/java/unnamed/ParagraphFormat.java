package unnamed;

// the paragraph format of a text run (twips)
public final class ParagraphFormat {
    public int align;
    public int leftMargin;
    public int rightMargin;
    public int indent;
    public int leading;

    public ParagraphFormat() {
    }

    /**
     * Copies all five fields. A new field must be added here too.
     */
    public ParagraphFormat(ParagraphFormat other) {
        this.align = other.align;
        this.leftMargin = other.leftMargin;
        this.rightMargin = other.rightMargin;
        this.indent = other.indent;
        this.leading = other.leading;
    }

    /**
     * The new handle points to an independent copy, so changes to it leave this format untouched.
     */
    public final ParagraphFormatRef copy() {
        return new ParagraphFormatRef(new ParagraphFormat(this));
    }
}
