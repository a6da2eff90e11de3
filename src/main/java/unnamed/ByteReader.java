/*
 * Static helpers that read and write big-endian 16- and 32-bit integers at an offset in a byte
 * array, with bounds checked only by Java's own array indexing.
 */
package unnamed;

/**
 * methods for reading and writing big endian basic types in a byte buffer
 * 
 */


public final class ByteReader {
  
		   public static short readShort(byte[] buffer, int offset)
          throws ArrayIndexOutOfBoundsException {
    // Bytes are sign-extended when widened, so the 0xff masks below drop the extra bits; bytes
    // 0x80 and 0x01 read back as (short) 0x8001.
    short b1 = buffer[offset];
    short b2 = buffer[offset + 1];
    return (short) (((b1 & 0x00ff) << 8) | (b2 & 0xff));
		   }
  
		   public static void writeInt(int value, byte[] buffer, int offset)
          throws ArrayIndexOutOfBoundsException {
    // Highest byte goes first; the mask keeps only the eight bits each slot holds.
    buffer[offset] = (byte) ((value >>> 24) & 0xff);
    buffer[offset + 1] = (byte) ((value >>> 16) & 0xff);
    buffer[offset + 2] = (byte) ((value >>> 8) & 0xff);
    buffer[offset + 3] = (byte) ((value >>> 0) & 0xff);
		   }
  
    public static int readInt(byte[] buffer, int offset)
          throws ArrayIndexOutOfBoundsException {
    int b1 = buffer[offset];
    int b2 = buffer[offset + 1];
    int b3 = buffer[offset + 2];
    int b4 = buffer[offset + 3];
    return ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8)
        | ((b4 & 0xff) << 0);
		   }  
}
