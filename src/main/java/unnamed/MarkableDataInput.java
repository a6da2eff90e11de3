package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// multi-byte values are read little-endian; the mirror of EndianDataOutput
public final class MarkableDataInput extends InputStream implements DataInput {
   /**
    * DataInputStream reads big-endian, so each multi-byte value is swapped after reading. For
    * example, the bytes 01 00 read as the short 1.
    */
   private DataInputStream in;

   public MarkableDataInput(InputStream stream) {
      this.in = new DataInputStream(stream);
   }

   /**
    * Single bytes have no order, so byte reads pass through unchanged.
    */
   public final int read() throws IOException {
      return this.in.read();
   }

   public final void close() throws IOException {
      this.in.close();
   }

   /**
    * Mark and reset work only as far as the wrapped stream supports them. This class adds no
    * buffering.
    */
   public final void mark(int limit) {
      this.in.mark(limit);
   }

   public final void reset() throws IOException {
      this.in.reset();
   }

   public final long skip(long n) throws IOException {
      return this.in.skip(n);
   }

   public final void readFully(byte[] b) throws IOException {
      this.in.readFully(b);
   }

   public final void readFully(byte[] b, int off, int len) throws IOException {
      this.in.readFully(b, off, len);
   }

   public final int skipBytes(int n) throws IOException {
      return this.in.skipBytes(n);
   }

   public final boolean readBoolean() throws IOException {
      return this.in.readBoolean();
   }

   public final byte readByte() throws IOException {
      return this.in.readByte();
   }

   public final int readUnsignedByte() throws IOException {
      return this.in.readUnsignedByte();
   }

   public final short readShort() throws IOException {
      return Endian.swapShort(this.in.readShort());
   }

   public final int readUnsignedShort() throws IOException {
      // The mask comes after the swap, so the bytes FF FF give 65535 rather than -1.
      return Endian.swapShort(this.in.readShort()) & 0xFFFF;
   }

   public final char readChar() throws IOException {
      return Endian.swapChar(this.in.readChar());
   }

   public final int readInt() throws IOException {
      return Endian.swapInt(this.in.readInt());
   }

   public final long readLong() throws IOException {
      return Endian.swapLong(this.in.readLong());
   }

   /**
    * The raw IEEE bits are swapped before conversion to a float, not the converted value.
    */
   public final float readFloat() throws IOException {
      return Float.intBitsToFloat(Endian.swapInt(this.in.readInt()));
   }

   public final double readDouble() throws IOException {
      return Double.longBitsToDouble(Endian.swapLong(this.in.readLong()));
   }

   /**
    * Line reading is not supported: every call throws.
    */
   public final String readLine() throws IOException {
      throw new IOException();
   }

   /**
    * Not swapped. The 2-byte length prefix stays big-endian, as DataInputStream defines it.
    */
   public final String readUTF() throws IOException {
      return this.in.readUTF();
   }
}
