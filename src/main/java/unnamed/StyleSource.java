package unnamed;

/*
 * A shared reference to a character format (Attributes2). The format is not
 * changed once shared: a change makes a new format and a new handle.
 */
public final class StyleSource {

    private Attributes2 format;

    public StyleSource(Attributes2 format) {
        this.format = format;
    }

    public final StyleSource get() {
        return this;
    }

    public final Attributes2 getFormat() {
        return this.format;
    }
}
