/*
 * Reads typed values in sequence from a new BitBuffer built from the given one and positioned at
 * start; the wide flag is passed on to every string read.
 */
package unnamed;

public class ReadCursor {
    public BitBuffer data;
    public boolean wide;

    public ReadCursor(BitBuffer data, int start, boolean wide) {
        this.data = new BitBuffer(data);
        this.data.position = start;
        this.wide = wide;
    }

    public final int readWord() {
        // Returns readShort's signed value widened to int, so 0xFFFF reads as -1.
        return readShort();
    }

    public final float readFloat() {
        return Float.intBitsToFloat(data.readInt());
    }

    public final double readDouble() {
        return Double.longBitsToDouble(data.readLong());
    }

    public final int readInt() {
        return data.readInt();
    }

    public final short readByte() {
        // Unsigned, 0 to 255, held in a short, so it is never negative.
        return (short) data.readUnsignedByte();
    }

    public final short readShort() {
        return (short) data.readUnsignedShort();
    }

    public final int readIndex() {
        // The same unsigned byte as readByte, returned as an int.
        return data.readUnsignedByte();
    }

    public final String readString() {
        return data.readString(wide);
    }
}
