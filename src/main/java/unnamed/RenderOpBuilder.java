/*
 * Checks the fill styles of each selection and keeps up to 100 textures whose transforms are
 * unrotated, non-degenerate and scaled by exactly 20. Any other fill or a line style sets state 2.
 * createRenderer turns the stored pairs into PositionedRenderers placed at each transform's
 * translation. The line and rectangle callbacks accept everything and record nothing.
 */
package unnamed;

// collects positioned textures into a composite renderer
public final class RenderOpBuilder extends OperationBuilder {

    private ResourceSource[] textures;
    private Transform[] transforms;
    /**
     * Number of used slots in textures and transforms, never above 100.
     */
    public int count;

    {
        textures = new ResourceSource[100];
        transforms = new Transform[100];
    }

    public final void clear() {
        super.clear();

        // Only the used slots are nulled before count is reset.
        for (int i = 0; i < count; i++) {
            textures[i] = null;
            transforms[i] = null;
        }

        count = 0;
    }

    public final Operation createRenderer() {
        return new CompositeRenderer(buildRenderList());
    }

    public final boolean selectStyles(int lineStyle, int fillStyle0, int fillStyle1) {
        // Because of short-circuiting, fillStyle1 is not tried once fillStyle0 fails. A texture
        // stored from fillStyle0 stays stored even when fillStyle1 or a non-zero line style then
        // sets state 2.
        if (!addCandidate(fillStyle0) || !addCandidate(fillStyle1) || (lineStyle != 0)) {
            state = 2;
        }

        // Nothing in this class resets state 2, so later calls keep returning false.
        if (state != 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean verticalLine(int index) {
        return true;
    }

    public final boolean horizontalLine(int index) {
        return true;
    }

    public final void rectangle(Rect rect) {
    }

    // try to collect the passed target index into the current renderer
    private boolean addCandidate(int index) {
        boolean result;

        // Index 0 means no fill; it is accepted and nothing is stored.
        if (index == 0) {
            result = true;
        } else {
            FillStyle found;

            if (((found = fillStyles.getItem(index)).isDefined()) && (found.target != null)) {
                Transform transform;

                // Both scales must equal FixedPoint.TWENTY, which is 20.0 in 16.16. Any other
                // scale, a rotation, a degenerate matrix or a blocked style rejects the fill.
                if (!(transform = found.transform).isRotated() && !transform.isDegenerate() && (transform.scaleX == FixedPoint.TWENTY) && (transform.scaleY == FixedPoint.TWENTY) && (!found.isBlocked())) {

                    if (count < 100) {
                        result = true;
                        textures[count] = found.target;
                        transforms[count] = transform;
                        ++count;

                        // Storing a texture moves state 1 to 0; any other state is left alone.
                        if (state == 1) {
                            state = 0;
                        }
                    } else {
                        result = false; // renderer is full
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    private PositionedRenderer[] buildRenderList() {
        PositionedRenderer[] list = new PositionedRenderer[count];

        for (int i = 0; i < count; i++) {
            // Only the translation is kept, since accepted transforms all share one scale and have
            // no rotation.
            list[i] = new PositionedRenderer(textures[i], transforms[i].translateX, transforms[i].translateY);
        }

        return list;
    }
}
