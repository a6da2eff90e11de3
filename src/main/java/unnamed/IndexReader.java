/*
 * Static helpers for a record with a one-byte body: its total size and whether that byte is zero.
 */
package unnamed;

public final class IndexReader
  extends ActionRecord
{
  public static int recordSize()
  {
    return SwfTagReader.lengthFieldSize(1) + 1;
  }

  public static boolean isEmpty(SwfTagReader header)
  {
    return header.readUnsignedByte() == 0;
  }
}
