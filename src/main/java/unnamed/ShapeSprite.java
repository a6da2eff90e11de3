/*
 * Drawable that paints its sprite node as a rectangle of the node's size at the origin, filled
 * from one fill style sourced from the node and drawn with no line styles.
 */
package unnamed;

public final class ShapeSprite extends Drawable
{

    public SpriteNode shape;

    public ShapeSprite(final SpriteNode shape) {
        this.shape = shape;
    }
    
    public final Rect getRect() {
        return new Rect(0, 0, this.shape.bounds.getWidth(), this.shape.bounds.getHeight());
    }
    
    public final void applyTo(final ShapeVisitor interpreter, final Rect rect) {
        final LineStyleArray lineStyles = new LineStyleArray(0);
        final FillStyleArray buffer;
        (buffer = new FillStyleArray(1)).appendOperand(Sources.forSpriteNode(this.shape));
        interpreter.setStyles(lineStyles, buffer);
        interpreter.selectStyles(0, 0, 1);
        interpreter.rectangle(this.getRect());
    }
}
