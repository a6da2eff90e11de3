/*
 * Reads and writes little-endian integers, zero-terminated strings and bit fields on a byte array
 * at a moving byte position. Bit fields are read most significant bit first: bitBuffer holds the
 * bits still unread from the current byte, and bitCount counts them. Every whole-byte read clears
 * both, so a byte read after bit reads starts on the next byte. When writing, bitCount instead
 * counts the free bits of the pending byte. getPosition and setPosition save and restore the byte
 * position together with this bit state.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class BitBuffer {

    public byte[] data;
    public int position;
    public byte bitCount;
    public short bitBuffer;

    public BitBuffer(byte[] data) {
        this.data = data;
    }

    /**
     * Copies the cursor and bit state but shares the same data array, so writes through either
     * buffer are seen by both.
     */
    public BitBuffer(BitBuffer prototype) {
        data = prototype.data;
        position = prototype.position;
        bitCount = prototype.bitCount;
        bitBuffer = prototype.bitBuffer;
    }

    public final int readUnsignedByte() {
        bitCount = 0x0000000;
        bitBuffer = 0x0000000;
        return data[position++] & 0xFF;
    }

    public final int readUnsignedShort() {
        // Low byte first: bytes 0x34 0x12 give 0x1234.
        int shortValue = (data[position] & 0xFF) | ((data[position + 1] & 0xFF) << 8);
        position += 2;
        bitBuffer = bitCount = 0;
        return shortValue;
    }

    public final int readInt() {
        bitCount = 0;
        bitBuffer = 0;
        // Little-endian; Java evaluates the operands left to right, so each position++ takes the
        // next byte in order.
        return (data[position++] & 0xFF) | ((data[position++] & 0xFF) << 8) | ((data[position++] & 0xFF) << 16) | ((data[position++] & 0xFF) << 24);
    }

    public final long readLong() {
        long[] longParts = new long[8];
        // The first four bytes become the high 32 bits and the next four the low 32 bits, each
        // half little-endian.
        longParts[4] = data[position] & 0xFF;
        longParts[5] = data[position + 1] & 0xFF;
        longParts[6] = data[position + 2] & 0xFF;
        longParts[7] = data[position + 3] & 0xFF;
        longParts[0] = data[position + 4] & 0xFF;
        longParts[1] = data[position + 5] & 0xFF;
        longParts[2] = data[position + 6] & 0xFF;
        longParts[3] = data[position + 7] & 0xFF;
        long longValue = (longParts[0]) | (longParts[1] << 8) | (longParts[2] << 16) | (longParts[3] << 24) | (longParts[4] << 32) | (longParts[5] << 40)
        | (longParts[6] << 48) | (longParts[7] << 56);
        position += 8;
        bitBuffer = bitCount = 0;
        return longValue;
    }

    public final boolean readBoolean() {
        if (readBits(1) == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final int readBits(int bits) {
        int result = 0;
        int wanted;
        // Example from a fresh state, readBits(5) on byte 0xB4: the loop loads the byte (bitCount
        // 8), then the top five bits 10110 give 22, leaving bitCount 3 and bitBuffer 100.
        while ((wanted = bits - bitCount) > 0)
        {
            // Bits left over from the previous byte become the high bits of the result.
            result = result | bitBuffer << wanted;
            bits -= bitCount;
            bitBuffer = (short) readUnsignedByte();
            bitCount = 8;
        }
        result |= bitBuffer >> -wanted;
        bitCount -= bits;
        // Keeps only the low bitCount bits, the ones not yet consumed.
        bitBuffer &= 255 >> 8 - bitCount;
        return result;
    }

    public final int readSignedBits(int bits) {
        int normalValue;
        // If the top bit of the field is set, all higher bits are filled with ones: the four bits
        // 1101 read as -3.
        if (((normalValue = readBits(bits)) & 1L << bits - 1) != 0L) {
            // Sign extend.
            normalValue = (int) (normalValue | -1L << bits);
        }
        return normalValue;
    }

    public final void resetBits() {
        bitCount = 0;
        bitBuffer = 0;
    }

    public final String readString(boolean utf8) {
        int index = position;
        boolean done = false;
        // Leaves position just past the zero terminator; the length given to String subtracts one
        // so the terminator is left out.
        for (; position < data.length && !done; position++) {
            done = (char) data[position] == 0 ? true : false;
        }
        String string = null;
        if (utf8) {
            // Bytes that fail UTF-8 decoding are decoded again as ISO-8859-1.
            try {
                string = new String(data, index, position - index - 1, "UTF-8");
            } catch (Exception e) {
                try {
                    string = new String(data, index, position - index - 1, "ISO-8859-1");
                } catch (UnsupportedEncodingException uee) {
                }
            }
        } else {
            try {
                string = new String(data, index, position - index - 1, "ISO-8859-1");
            } catch (UnsupportedEncodingException uee) {
            }
        }
        bitBuffer = bitCount = 0;
        return string.intern();
    }

    public final String readStringAt(int index, short swfVersion) {
        // index is relative to the current position. Unlike readString, this neither moves
        // position nor touches the bit state; version 6 and above decode as UTF-8, older versions
        // as ISO-8859-1.
        index = position + index;
        int end = index;
        boolean done = false;
        for (; end < data.length && !done; end++) {
            done = (char) data[end] == 0 ? true : false;
        }
        String string = null;
        if (swfVersion >= 6) {
            try {
                string = new String(data, index, end - index - 1, "UTF-8");
            } catch (Exception e) {
                try {
                    string = new String(data, index, end - index - 1, "ISO-8859-1");
                } catch (UnsupportedEncodingException uee) {
                }
            }
        } else {
            try {
                string = new String(data, index, end - index - 1, "ISO-8859-1");
            } catch (UnsupportedEncodingException uee) {
            }
        }
        return string.intern();
    }

    public final void writeByte(byte b) {
        writeByteAt(b, 0);
        position++;
    }

    public final void writeByteAt(byte b, int index) {
        // Writes at an offset from position without moving it.
        data[position + index] = b;
    }

    public final void writeShort(short s) {
        // Little-endian, low byte first.
        data[position] = (byte) (s & 0xFF);
        data[position + 1] = (byte) (s >> 8);
        position += 2;
    }

    public final void writeBits(int bits, int value) {
        // Keeps only the low 'bits' bits of value.
        value &= ~(-1 << bits);
        int wanted;
        // bitCount must be 8, as alignBits sets it, before the first writeBits. Each filled byte
        // is written and the next one starts empty with 8 free bits. Example after alignBits:
        // writeBits(3, 5) stores 101 in the top three bits, giving 0xA0 with 5 bits free.
        while ((wanted = bits - bitCount) > 0)
        {
            bitBuffer |= value >> wanted;
            bits -= bitCount;
            writeByte((byte) bitBuffer);
            bitBuffer = 0;
            bitCount = 8;
        }
        bitBuffer |= value << bitCount - bits;
        bitCount -= bits;
        // A byte that has just been filled exactly is written at once.
        if (bitCount == 0) {
            writeByte((byte) bitBuffer);
            bitBuffer = 0;
            bitCount = 8;
        }
    }

    public final void writeInt(long i) {
        writeIntAt(i, 0);
        position += 4;
    }

    public final void writeIntAt(long i, int index) {
        int at = position + index;
        data[at] = (byte) (i & 0xFF);
        data[++at] = (byte) ((i >> 8) & 0xFF);
        data[++at] = (byte) ((i >> 16) & 0xFF);
        data[++at] = (byte) ((i >> 24) & 0xFF);
    }

    /**
     * Fewer than 8 free bits means a partly filled byte is pending; its unused low bits go out as
     * zeros.
     */
    public final void flushBits() {
        // Write any remaining bits that were written using a bit-level API.
        if (bitCount < 8) {
            writeByte((byte) bitBuffer);
        }
        // The next write will be byte-aligned.
        alignBits();
    }

    public final void alignBits() {
        bitCount = 8;
        bitBuffer = 0;
    }

    public final void skip(int count) {
        position += count;
    }

    public final short peekUnsignedByte(int index) {
        return (short) (data[position + index] & 0xFF);
    }

    public final short peekUnsignedByteAbsolute(int index) {
        return (short) (data[index] & 0xFF);
    }

    /**
     * Consistent with equals, which compares position and the identity of the data array; both
     * ignore the bit state.
     */
    public int hashCode() {
        return position;
    }

    public boolean equals(Object value) {
        if (value.getClass() == BitBuffer.class) {
            BitBuffer buf = (BitBuffer) value;
            if (buf.position == position && buf.data == data) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public final long getPosition() {
        // Packs position into the low 32 bits, bitBuffer into bits 32 to 47 and bitCount into bits
        // 48 to 51; setPosition unpacks them.
        return ((long) (((int) (bitBuffer | (bitCount << 16))) & 0xFFFFF)) << 32 | position;
    }

    public final void setPosition(long value) {
        bitCount = (byte) ((int) (value >> 48 & 0xF));
        bitBuffer = (short) ((int) (value >> 32 & 0xFFFF));
        position = (int) value;
    }

}
