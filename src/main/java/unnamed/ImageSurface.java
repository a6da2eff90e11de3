/*
 * A graphics surface backed by an LCDUI Image, sized from the image's width and height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSurface extends GraphicsSurface
{
  private Image image;
  private int flags;

  public ImageSurface(Image image, int mode, boolean keepImage)
  {
    super(image.getWidth(), image.getHeight(), mode);
    this.image = image;
    // Flag 1 records keepImage; without it onReset drops the image, after which getGraphics
    // returns null.
    this.flags = BitMask.mergeBits(this.flags, 1, keepImage);
  }

  public final void onReset()
  {
    if ((this.flags & 0x1) == 0)
      this.image = null;
  }

  public final Graphics getGraphics()
  {
    if (this.image != null)
      return this.image.getGraphics();
    return null;
  }

  public final Image getImage()
  {
    return this.image;
  }
}
