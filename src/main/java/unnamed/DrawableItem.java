/*
 * Rectangle display item that copies its bounds and outline when constructed. When visited, it
 * builds one-entry line and fill style tables and emits a single rectangle to a ShapeVisitor.
 */
package unnamed;

public final class DrawableItem extends Drawable {
   public Rect bounds = new Rect();
   public int color;
   public int command;
   public LineStyle outline = new LineStyle();

   public DrawableItem(Rect bounds, int color, int command, LineStyle outline) {
      this.bounds.copyFrom(bounds);
      this.color = color;
      this.command = command;
      this.outline.copyFrom(outline);
   }

   public final Rect getRect() {
      // The reported area extends the stored right and bottom edges by 20 each and leaves left and
      // top unchanged.
      return new Rect(this.bounds.left, this.bounds.top, this.bounds.right + 20, this.bounds.bottom + 20);
   }

   public final void applyTo(ShapeVisitor visitor, Rect clip) {
      boolean withOutline = this.outline.width > 0;
      // Only command 170 turns the fill off. Every other command, including unknown ones, still
      // selects fill 1, but only 0, 10 and 204 append a color, as int, byte and short.
      boolean withFill = this.command != 170;
      LineStyleArray lineStyles = new LineStyleArray(withOutline ? 1 : 0);
      FillStyleArray fillStyles = new FillStyleArray(withFill ? 1 : 0);
      if(withOutline) {
         lineStyles.put(1, this.outline.color);
      }

      switch(this.command) {
      case 0:
         fillStyles.appendInt(this.color);
         break;
      case 10:
         fillStyles.appendByte(this.color);
         break;
      case 204:
         fillStyles.appendShort(this.color);
         break;
      default:
         break;
      }

      visitor.setStyles(lineStyles, fillStyles);
      // Passes 1 for outline or fill only when that table was given an entry, and 0 otherwise.
      visitor.selectStyles(withOutline ? 1 : 0, 0, withFill ? 1 : 0);
      visitor.rectangle(this.bounds);
   }
}
