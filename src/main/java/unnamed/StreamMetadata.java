package unnamed;

/**
 * Holds stream properties; width, height and duration start at zero and strings at null.
 */
public final class StreamMetadata {

    public boolean liveStream;

    public int width;

    public int height;

    public boolean seekable;

    public int streamType;

    public int duration;

    public String author;

    public String copyright;

    public String description;

    public String rating;

    public String title;

    public StreamMetadata() {
        super();
    }

    /**
     * Returns every field to zero, false or null, as a new instance has.
     */
    public final void reset() {
        this.liveStream = false;
        this.width = 0;
        this.height = 0;
        this.seekable = false;
        this.streamType = 0;
        this.duration = 0;
        this.author = null;
        this.copyright = null;
        this.description = null;
        this.rating = null;
        this.title = null;
    }

    /**
     * Field-by-field copy; the strings are shared, since String is immutable.
     */
    public final void copyFrom(StreamMetadata other) {
        this.liveStream = other.liveStream;
        this.width = other.width;
        this.height = other.height;
        this.seekable = other.seekable;
        this.streamType = other.streamType;
        this.duration = other.duration;
        this.author = other.author;
        this.copyright = other.copyright;
        this.description = other.description;
        this.rating = other.rating;
        this.title = other.title;
    }
} // class StreamMetadata end
