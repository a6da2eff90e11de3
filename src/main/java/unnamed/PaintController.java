package unnamed;

public final class PaintController extends Canvas2 {

    private DrawState2 painter;
    private SpriteNode model;

    public PaintController() {
        painter = new DrawState2();
        model = new SpriteNode();
    }

    public final void render(PooledState options) {
        model.updateClip();
        options.intersectRegion(model.getDirtyBounds());
        painter.begin(options, model);
    }

    public final void dispatch(PooledState options, Effect2 effect) {
        FlagCodec codec = FlagCodec.getInstance();
        Rect viewport = model.offsetToLocal(options.region);
        DrawCommand command = DrawCommand.obtain(
                effect, viewport, codec, options.isActive());
        painter.render(command);
    }

    public final void update(boolean force) {
        painter.end();
        model.clearRegion(force);
        painter.reset();
    }

    public final void start() {
        painter.pushDepth();
    }

    public final void stop() {
        painter.popDepth();
    }

    public final boolean isActive() {
        return painter.isActive();
    }

    public final void attach(Rect rect) {
        painter.pushMatrix(rect);
    }

    public final void flush() {
        painter.popMatrix();
    }

    public final SpriteNode getModel() {
        return model;
    }
}
