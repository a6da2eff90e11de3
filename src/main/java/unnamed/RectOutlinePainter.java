/*
 * Fills a rectangle given in twips after mapping it through the transform and converting it to
 * pixels. It can add a one-pixel outline in a second color, and both fills are clipped.
 */
package unnamed;

public final class RectOutlinePainter extends Operation {

    private Rect rect = new Rect();
    private int fillColor;
    private int lineColor;
    private boolean outline;

    public RectOutlinePainter(Rect bounds, int fill, int line, boolean hasOutline) {
        rect.copyFrom(bounds);
        fillColor = fill;
        lineColor = line;
        outline = hasOutline;
    }

    public final void apply(GraphicsSurface dest, Rect clip, Transform matrix, ColorTransform colorTransform) {
        Rect bounds = IntMath.twipsToPixelRect(matrix.mapRect(rect));

        if (outline) {
            // The line color fills the box grown by one pixel on the right and bottom. The fill
            // then starts one pixel in from the left and top, which leaves a one-pixel ring of
            // line color.
            Rect outlineClip = clip.intersect(new Rect(bounds.left, bounds.top, 1 + bounds.right, 1 + bounds.bottom));

            bounds = new Rect(1 + bounds.left, 1 + bounds.top, bounds.right, bounds.bottom);
            dest.fillRect(outlineClip.left, outlineClip.top, outlineClip.getWidth(), outlineClip.getHeight(), ColorTransform.identity(lineColor));
        }

        clip = clip.intersect(bounds);
        dest.fillRect(clip.left, clip.top, clip.getWidth(), clip.getHeight(), ColorTransform.identity(fillColor));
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
