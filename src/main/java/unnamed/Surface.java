/*
 * Abstract contract: paint a TextLayout pass into an area with clip and transparency flags, and
 * report a layer Rect, a ParagraphFormatRef, an index, flags and an offset.
 */
package unnamed;

public abstract class Surface {
   public abstract void paint(TextLayout pass, int x, int y, int width, int height, boolean clipped, boolean transparent);

   public abstract Rect getLayer();

   public abstract ParagraphFormatRef createState();

   public abstract int getIndex();

   public abstract int getFlags();

   public abstract int getOffset();
}
