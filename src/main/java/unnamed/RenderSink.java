package unnamed;

// a renderer that draws Drawable items into the surface of a SpriteNode
public abstract class RenderSink {

    public abstract SpriteNode getSpriteNode();

    public abstract void begin(PooledState options);

    public abstract void drawItem(PooledState options, Drawable drawable);

    public abstract void end(boolean force);

    // the drawing of a mask shape starts: nothing is drawn until endMask
    public abstract void pushMask();

    /**
     * Closes the mask shape begun by pushMask, after which isDrawingMask is false.
     */
    public abstract void endMask();

    // clips what follows to the bounds of the mask
    public abstract void applyMask(Rect rect);

    public abstract void popMask();

    // true while a mask is being drawn
    public abstract boolean isDrawingMask();
}
