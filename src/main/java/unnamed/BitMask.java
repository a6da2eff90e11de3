package unnamed;

public final class BitMask {

    private BitMask() {
    }

    /**
     * Sets the bits of {@code source} in {@code target} when {@code propagate}
     * is true, clears them otherwise, and returns the result.
     */
    public static int mergeBits(int target, int source, boolean propagate) {
        int mask = (propagate ? 0xFFFFFFFF : 0x00000000);
        // Bits outside source keep target's value; e.g. target 1010, source 0110 gives 1110, or
        // 1000 when not propagating.
        return (target & ~source) | (mask & source);
    }
}
