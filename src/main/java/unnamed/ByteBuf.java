/*
 * Mutable holder for a byte array with start, length and table offsets.
 */
package unnamed;

public final class ByteBuf
{
    public byte[] buffer;

    public int length;
    public int tablesLength;
    public int start;

    public int tablesStart = -1;
}
