package unnamed;

public final class RectOutlinePainter extends Operation {

    private Rect clip = new Rect();
    private int colorA;
    private int colorB;
    private boolean outline;

    public RectOutlinePainter(Rect cb, int col, int col2, boolean includeHalfPixels) {
        clip.copyFrom(cb);
        colorA = col;
        colorB = col2;
        outline = includeHalfPixels;
    }

    public final void apply(GraphicsSurface dest, Rect clip2, Transform state, FlagCodec codec) {
        Rect bounds = IntMath.twipsToPixelRect(state.mapRect(clip));

        if (outline) {
            Rect clip3 = clip2.intersect(new Rect(bounds.left, bounds.top, 1 + bounds.right, 1 + bounds.bottom));

            bounds = new Rect(1 + bounds.left, 1 + bounds.top, bounds.right, bounds.bottom);
            dest.fillRect(clip3.left, clip3.top, clip3.getWidth(), clip3.getHeight(), FlagCodec.identity(colorB));
        }

        clip2 = clip2.intersect(bounds);
        dest.fillRect(clip2.left, clip2.top, clip2.getWidth(), clip2.getHeight(), FlagCodec.identity(colorA));
    }

    // only unrotated transforms are supported
    public final boolean accepts(Transform matrix) {
        if (!matrix.isRotated()) {
            return true;
        } else {
            return false;
        }
    }
}
