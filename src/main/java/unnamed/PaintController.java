package unnamed;

public final class PaintController extends Canvas2 {

    private DrawState2 painter;
    private SpriteNode model;

    public PaintController() {
        painter = new DrawState2();
        model = new SpriteNode();
    }

    public final void begin(PooledState options) {
        model.updateClip();
        options.addMarks(options.marks.intersect(model.getDirtyBounds()));
        painter.begin(options, model);
    }

    public final void drawItem(PooledState options, Effect2 effect) {
        FlagCodec codec = FlagCodec.getInstance();
        Transform viewport = model.offsetToLocal(options.region);
        DrawCommand command = DrawCommand.obtain(
                effect, viewport, codec, options.isActive());
        painter.render(command);
    }

    public final void end(boolean force) {
        painter.end();
        model.clearRegion(force);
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
        return model;
    }
}
