package unnamed;

/*
 * A reference to the field-level format of a text field (PaintState:
 * multiline, word wrap, outlines, border and background).
 */
public final class SizeSource {

    private PaintState format;

    public SizeSource(PaintState format) {
        this.format = format;
    }

    public final SizeSource get() {
        return this;
    }

    public final PaintState getFormat() {
        return this.format;
    }
}
