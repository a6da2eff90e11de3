/*
 * Abstract base for objects that draw a Drawable.
 */
package unnamed;

public abstract class Renderer {
    public abstract void draw(Drawable drawable);
}
