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
        Rect bounds = IntMath.toTileRect(state.mapRect(clip));

        if (outline) {
            Rect clip3 = clip2.intersect(new Rect(bounds.leftEdge, bounds.topEdge, 1 + bounds.rightEdge, 1 + bounds.bottomEdge));

            bounds = new Rect(1 + bounds.leftEdge, 1 + bounds.topEdge, bounds.rightEdge, bounds.bottomEdge);
            dest.fillRect(clip3.leftEdge, clip3.topEdge, clip3.getWidth(), clip3.getHeight(), FlagCodec.passThrough(colorB));
        }

        clip2 = clip2.intersect(bounds);
        dest.fillRect(clip2.leftEdge, clip2.topEdge, clip2.getWidth(), clip2.getHeight(), FlagCodec.passThrough(colorA));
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
