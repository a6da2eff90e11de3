package unnamed;

public final class ByteBuf
{
    public byte[] buffer;

    public int offset;
    public int count;
    public int cursor;

    public int mark = -1;
}
