package unnamed;

/*
 * A shared reference to a character format (CharFormat). The format is not
 * changed once shared: a change makes a new format and a new handle.
 */
public final class StyleSource {

    private CharFormat format;

    public StyleSource(CharFormat format) {
        this.format = format;
    }

    /**
     * Returns this same handle. Callers compare handles by identity.
     */
    public final StyleSource get() {
        return this;
    }

    public final CharFormat getFormat() {
        return this.format;
    }
}
