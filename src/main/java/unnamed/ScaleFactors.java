package unnamed;

// the horizontal and vertical scale (16:16) a text layout was made for
public final class ScaleFactors {
    public int x;
    public int y;

    public ScaleFactors() {
    }

    public ScaleFactors(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
