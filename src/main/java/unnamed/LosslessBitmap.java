package unnamed;

// a lossless bitmap record: its size and format, and where its pixel data lies
public final class LosslessBitmap {
    public int flags;
    public Object key;
    public int width;
    public int height;
    public int format;
    public int paletteSize;
    public byte[] buffer;
    public int position;
    public int remaining;
}
