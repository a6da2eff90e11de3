/*
 * Surface wrapper around an LCDUI Graphics with the given width and height, passing 2 to
 * GraphicsSurface. It exposes the Graphics, but getImage always returns null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsTarget extends GraphicsSurface {
   private Graphics graphics;

   public GraphicsTarget(Graphics graphics, int width, int height) {
      super(width, height, 2);
      this.graphics = graphics;
   }

   public final Graphics getGraphics() {
      return this.graphics;
   }

   public final Image getImage() {
      return null;
   }
}
