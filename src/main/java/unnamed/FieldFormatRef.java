package unnamed;

/*
 * A reference to the field-level format of a text field (FieldFormat:
 * multiline, word wrap, outlines, border and background).
 */
public final class FieldFormatRef {

    private FieldFormat format;

    public FieldFormatRef(FieldFormat format) {
        this.format = format;
    }

    /**
     * Returns this same reference, not a copy, so changes reach the shared format.
     */
    public final FieldFormatRef get() {
        return this;
    }

    public final FieldFormat getFormat() {
        return this.format;
    }
}
