package unnamed;

// draws text runs with the device font
public final class TextureRequest extends Operation {
    private BitmapFont font;
    private int size;
    private Location runs;

    public TextureRequest(BitmapFont font, int size, int unused, Location runs, Rect bounds) {
        this.font = font;
        this.size = size;
        this.runs = runs;
    }

    public final void apply(GraphicsSurface dest, Rect clip, Transform xform, FlagCodec codec) {
        for (Location run = this.runs; run != null; run = run.next) {
            Rect position = IntMath.twipsToPixelRect(xform.mapRect(run.bounds));
            run.x = position.left;
            run.y = position.top;
            if (clip.intersects(position)) {
                run.flags |= 1;
            }
        }

        this.font.renderGlyph(dest, this.runs, this.size, clip);
    }

    // device text cannot be rotated
    public final boolean accepts(Transform xform) {
        return !xform.isRotated();
    }
}
