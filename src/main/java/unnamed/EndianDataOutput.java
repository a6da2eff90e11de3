/*
 * Wraps an output stream in a DataOutputStream and forwards each DataOutput call to it; multi-byte
 * numbers and single chars first go through the Endian swap helpers, while bytes, booleans and
 * strings pass through unchanged.
 */
package unnamed;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// multi-byte values are byte-swapped before being written
public final class EndianDataOutput extends OutputStream implements DataOutput {
   private DataOutputStream out;

   public EndianDataOutput(OutputStream stream) {
      this.out = new DataOutputStream(stream);
   }

   public final void write(int value) throws IOException {
      this.out.write(value);
   }

   public final void writeBoolean(boolean value) throws IOException {
      this.out.writeBoolean(value);
   }

   public final void writeByte(int value) throws IOException {
      this.out.writeByte(value);
   }

   public final void writeChar(int value) throws IOException {
      // The char is swapped as a 16-bit unit before DataOutputStream writes it high byte first.
      this.out.writeChar(Endian.swapChar((char)value));
   }

   public final void writeBytes(String value) throws IOException {
      // Writes only the low eight bits of each char, one byte per char, as DataOutput.writeBytes
      // specifies.
      for (int i = 0; i < value.length(); i++) {
         this.out.write(value.charAt(i));
      }
   }

   public final void writeChars(String value) throws IOException {
      // Strings written with writeChars and writeUTF keep DataOutputStream's own big-endian byte
      // order; only the single-value methods are swapped.
      this.out.writeChars(value);
   }

   public final void writeDouble(double value) throws IOException {
      this.out.writeDouble(Endian.swapDouble(value));
   }

   public final void writeFloat(float value) throws IOException {
      this.out.writeFloat(Endian.swapFloat(value));
   }

   public final void writeInt(int value) throws IOException {
      this.out.writeInt(Endian.swapInt(value));
   }

   public final void writeLong(long value) throws IOException {
      this.out.writeLong(Endian.swapLong(value));
   }

   public final void writeShort(int value) throws IOException {
      this.out.writeShort(Endian.swapShort((short)value));
   }

   public final void writeUTF(String value) throws IOException {
      this.out.writeUTF(value);
   }
}
