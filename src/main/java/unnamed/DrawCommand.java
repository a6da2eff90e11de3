/*
 * Pooled draw request pairing a Drawable with the transform and color transform used to paint it.
 * obtain pops an instance from a static free list linked through nextFree, or allocates one, and
 * init fills it. recycle pushes it back while the pool is below AppConfig.commandPoolLimit.
 * Callers check canDraw before draw, because draw uses the Drawable's operation directly.
 */
package unnamed;

public final class DrawCommand
{
    private Drawable paintSource;
    private Transform transform;
    private ColorTransform colorTransform;
    /**
     * Link to the next free command while pooled; init sets it to null when the command is handed
     * out.
     */
    public DrawCommand nextFree;
    private static DrawCommand pool;
    /**
     * Number of commands on the free list, compared with AppConfig.commandPoolLimit in recycle.
     */
    private static int poolSize;

    private DrawCommand() {
        this.transform = new Transform();
        this.colorTransform = new ColorTransform();
    }

    public static DrawCommand obtain(final Drawable drawable, final Transform transform, final ColorTransform colorTransform, final boolean immediate) {
        DrawCommand cmd;
        if (DrawCommand.pool == null) {
            cmd = new DrawCommand();
        }
        else {
            cmd = DrawCommand.pool;
            DrawCommand.pool = DrawCommand.pool.nextFree;
            --DrawCommand.poolSize;
        }
        cmd.init(drawable, transform, colorTransform, immediate);
        return cmd;
    }

    private void init(final Drawable paintSource, final Transform transform, final ColorTransform colorTransform, final boolean immediate) {
        this.paintSource = paintSource;
        // The transform is set into the command's own Transform, while the color transform field
        // takes the caller's object itself.
        this.transform.set(transform);
        this.colorTransform = colorTransform;
        final Rect mapRect = this.transform.mapRect(this.paintSource.getRect());
        if (immediate) {
            IntMath.roundOut(mapRect);
        }
        else {
            IntMath.roundIn(mapRect);
        }
        this.nextFree = null;
        // Builds the Drawable's operation on first use, so canDraw has something to test.
        if (this.paintSource.operation == null) {
            OperationChain.getInstance().buildOperation(this.paintSource);
        }
    }

    /**
     * Once the pool is full the command is not linked and is simply dropped. In either case the
     * command must not be used after this call.
     */
    public final void recycle() {
        if (DrawCommand.poolSize < AppConfig.commandPoolLimit) {
            this.paintSource = null;
            this.nextFree = DrawCommand.pool;
            ++DrawCommand.poolSize;
            DrawCommand.pool = this;
        }
    }

    /**
     * Returns 1 only when the Drawable has an operation and that operation accepts this command's
     * transform, otherwise 0.
     */
    public final int canDraw() {
        return (this.paintSource.operation == null || !this.paintSource.operation.accepts(this.transform)) ? 0 : 1;
    }

    public final void draw(final GraphicsSurface graphicsSurface, final Rect rect) {
        this.paintSource.operation.apply(graphicsSurface, rect, this.transform, this.colorTransform);
    }
}
