package unnamed;

/**
 * A drawn item that reports its bounds and can pass its shape to a visitor.
 */
public abstract class Drawable {
    public abstract Rect getRect();

    public Operation operation;

    public abstract void applyTo(ShapeVisitor visitor, Rect rect);
}
