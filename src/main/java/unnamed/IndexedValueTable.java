/*
 * Reads a count-prefixed list of byte indices, each paired with a color.
 */
package unnamed;

// table of indices and colors read from a buffer
public final class IndexedValueTable {

    private int count;
    private int[] indices;
    private int[] values;

    {
        indices = new int[8];
        values = new int[8];
    }

    public final void read(BitBuffer in, boolean hasAlpha) {
        count = in.readUnsignedByte();

        // The arrays start at 8 entries and only ever grow, so slots past count can keep values
        // from an earlier read.
        if (count > indices.length) {
            indices = new int[count];
            values = new int[count];
        }

        for (int i = 0; i < count; i++) {
            indices[i] = in.readUnsignedByte();
            values[i] = ColorUtil.readColor(in, hasAlpha);
        }
    }
}
