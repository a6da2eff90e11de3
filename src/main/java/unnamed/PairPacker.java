package unnamed;

/**
 * Packs/unpacks a 2D pair into a {@code long} with row in the high 32 bits and
 * column in the low 32 bits.
 */
public final class PairPacker {

    private PairPacker() {
    }

    /** Packs a (row, column) pair. */
    public static long pack(int row, int col) {
        return ((long) row << 32) | (col & 0xFFFFFFFFL);
    }

    /** The origin pair (0, 0). */
    public static final long ORIGIN = pack(0, 0);


    /** Returns a new packed pair offset by the given row/column deltas. */
    public static long offset(long packed, int dRow, int dCol) {
        return pack(getRow(packed) + dRow, getCol(packed) + dCol);
    }

    public static int getRow(long packed) {
        return (int) (packed >> 32);
    }

    public static int getCol(long packed) {
        return (int) packed;
    }
}
