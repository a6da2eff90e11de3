package unnamed;

public final class IndexReader
  extends ActionRecord
{
  public static int recordSize()
  {
    return ActionHeaderReader.lengthFieldSize(1) + 1;
  }

  public static boolean isEmpty(ActionHeaderReader header)
  {
    return header.readUnsignedByte() == 0;
  }
}
