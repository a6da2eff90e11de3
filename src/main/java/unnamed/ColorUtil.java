/*
 * Static helpers for ARGB ints packed with alpha in bits 24-31, then red, green and blue.
 */
package unnamed;

public final class ColorUtil
{
  private ColorUtil()
  {
  }

  public static int readColor(BitBuffer buffer, boolean hasAlpha)
  {
    int red = buffer.readUnsignedByte();
    int green = buffer.readUnsignedByte();
    int blue = buffer.readUnsignedByte();
    // Without an alpha byte the color is opaque; for example, bytes 10, 20, 30 give 0xFF0A141E.
    int alpha = hasAlpha ? buffer.readUnsignedByte() : 255;
    return (0xFF & alpha) << 24 | (0xFF & red) << 16 | (0xFF & green) << 8 | 0xFF & blue;
  }

  public static final int withFullAlpha(int color)
  {
    return 0xFF000000 | 0xFFFFFF & color;
  }

  public static int getAlpha(int color)
  {
    // The unsigned shift keeps the result in 0..255 even when alpha 255 makes the int negative.
    return (color & 0xFF000000) >>> 24;
  }
}
