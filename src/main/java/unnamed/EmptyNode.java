/*
 * Drawable with no content: applying it does nothing and its bounds are null.
 */
package unnamed;

public final class EmptyNode extends Drawable {

    @Override
    public final void applyTo(ShapeVisitor visitor, Rect rect) {
    }

    @Override
    public final Rect getRect() {
        return null;
    }

}
