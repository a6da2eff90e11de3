package unnamed;

/**
 * Packs/unpacks a 2D pair into a {@code long} with x in the high 32 bits and
 * y in the low 32 bits.
 */
public final class PairPacker {

    private PairPacker() {
    }

    /** Packs an (x, y) pair. */
    public static long pack(int x, int y) {
        // Masking y stops its sign bits from overwriting x; e.g. pack(1, -1) is
        // 0x00000001FFFFFFFF.
        return ((long) x << 32) | (y & 0xFFFFFFFFL);
    }

    /** The origin pair (0, 0). */
    public static final long ORIGIN = pack(0, 0);


    /** Returns a new packed pair offset by the given x/y deltas. */
    public static long offset(long packed, int dx, int dy) {
        // Each coordinate wraps on int overflow.
        return pack(getX(packed) + dx, getY(packed) + dy);
    }

    public static int getX(long packed) {
        // The arithmetic shift keeps x's sign.
        return (int) (packed >> 32);
    }

    public static int getY(long packed) {
        return (int) packed;
    }
}
