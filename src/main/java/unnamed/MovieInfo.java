package unnamed;

/**
 * The movie header values asked of {@link Pipeline#fill}: a field set to
 * anything but Integer.MIN_VALUE is requested and gets filled in.
 */
public final class MovieInfo {

    public int version;
    public int width;
    public int height;
    public int frameRate;

    public MovieInfo() {
        this.version = Integer.MIN_VALUE;
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
        this.frameRate = Integer.MIN_VALUE;
    }
}
