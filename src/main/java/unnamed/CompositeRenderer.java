/*
 * Draws a fixed sequence of positioned renderers in array order, each with the same clip and
 * transform. The color transform is not passed on to them.
 */
package unnamed;

public final class CompositeRenderer extends Operation {

    private PositionedRenderer[] passes;
    private int prepared;

    public CompositeRenderer(PositionedRenderer[] parts) {
        passes = parts;
    }

    public final void apply(GraphicsSurface dest, Rect clip, Transform transform, ColorTransform colorTransform) {
        int length = passes.length;

        for (int i = 0; i < length; i++) {
            passes[i].render(dest, clip, transform);
        }
    }

    // checks if the current transformation can be used with this renderer
    public final boolean accepts(Transform matrix) {
        // Targets are created lazily on the first accepts call. Bit 1 of prepared keeps later
        // calls from creating them again.
        if ((prepared & 1) == 0) { // handle late initialization
            int length = passes.length;

            for (int i = 0; i < length; i++) {
                passes[i].source.createTarget();
            }

            prepared |= 1;
        }

        // Only a trivial matrix is accepted, whether or not preparation just ran.
        return matrix.isTrivial();
    }
}
