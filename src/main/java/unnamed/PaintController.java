/*
 * Paints one sprite node's dirty region through a painter. begin refreshes the node's clip,
 * narrows the state clip to the node's dirty bounds and starts the painter. drawItem sends each
 * drawable as a command whose matrix is in node-local space. end finishes the painter, clears the
 * node's region and resets the painter.
 */
package unnamed;

public final class PaintController extends RenderSink {

    private DirtyRectPainter painter;
    private SpriteNode node;

    public PaintController() {
        painter = new DirtyRectPainter();
        node = new SpriteNode();
    }

    public final void begin(PooledState state) {
        node.updateClip();
        // Intersecting limits drawing to area that is both clipped and dirty.
        state.setClip(state.clip.intersect(node.getDirtyBounds()));
        painter.begin(state, node);
    }

    public final void drawItem(PooledState state, Drawable drawable) {
        ColorTransform colorTransform = ColorTransform.getInstance();
        Transform matrix = node.offsetToLocal(state.matrix);
        DrawCommand command = DrawCommand.obtain(
                drawable, matrix, colorTransform, state.isActive());
        painter.render(command);
    }

    public final void end(boolean force) {
        painter.end();
        // Clears the region only after the painter has finished.
        node.clearRegion(force);
        painter.reset();
    }

    public final void pushMask() {
        painter.beginMask();
    }

    public final void endMask() {
        painter.endMask();
    }

    public final boolean isDrawingMask() {
        return painter.isDrawingMask();
    }

    public final void applyMask(Rect rect) {
        painter.pushClip(rect);
    }

    public final void popMask() {
        painter.popClip();
    }

    public final SpriteNode getSpriteNode() {
        return node;
    }
}
