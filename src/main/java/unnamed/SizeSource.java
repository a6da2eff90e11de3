package unnamed;

/*
 * A reference to the field-level format of a text field (FieldFormat:
 * multiline, word wrap, outlines, border and background).
 */
public final class SizeSource {

    private FieldFormat format;

    public SizeSource(FieldFormat format) {
        this.format = format;
    }

    public final SizeSource get() {
        return this;
    }

    public final FieldFormat getFormat() {
        return this.format;
    }
}
