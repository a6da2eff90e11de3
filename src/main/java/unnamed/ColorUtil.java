package unnamed;

public final class ColorUtil
{
  private ColorUtil()
  {
  }

  public static int readColor(BitBuffer buffer, boolean hasAlpha)
  {
    int i = buffer.readUnsignedByte();
    int j = buffer.readUnsignedByte();
    int k = buffer.readUnsignedByte();
    int l = hasAlpha ? buffer.readUnsignedByte() : 255;
    return (0xFF & l) << 24 | (0xFF & i) << 16 | (0xFF & j) << 8 | 0xFF & k;
  }

  public static final int withFullAlpha(int color)
  {
    return 0xFF000000 | 0xFFFFFF & color;
  }

  public static int getAlpha(int color)
  {
    return (color & 0xFF000000) >>> 24;
  }
}
