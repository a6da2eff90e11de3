package unnamed;

/**
 * Accumulates samples into a committed set. A sample may be held back in a
 * buffer until the next sample decides how it is merged.
 */
public final class MergeBuffer {

    public SampleStats committed;
    public SampleStats buffered;
    public boolean pendingFlush;
    public boolean compacting;
    public int threshold;

    public MergeBuffer() {
        committed = new SampleStats();
        buffered = new SampleStats();
    }

    /**
     * Configures thresholds for merge decisions.
     */
    public final void configure(int capacity, int reserveA,
                                int reserveB, int reserveC,
                                boolean compact) {
        // Usable room is capacity minus all reserves; e.g. 100 - (5 + 10 + 5) = 80. It goes
        // negative if the reserves exceed capacity.
        threshold = capacity - (reserveB + reserveC + reserveA);
        compacting = compact;
        // Only the committed set is cleared; buffered and pendingFlush keep their state.
        committed.reset();
    }

    /**
     * Adds a single sample. When {@code reject} is true the sample is
     * buffered and true is returned. Otherwise returns true if the sample
     * was committed, false if it did not fit under the threshold.
     */
    public final boolean append(SampleStats sample, boolean reject) {
        boolean consumed;

        if (reject) {
            // Any sample already buffered is replaced here without being accumulated.
            buffered.copyFrom(sample);
            pendingFlush = true;
            consumed = true;
            return consumed;
        }

        if (pendingFlush) {
            int totalRaw = (buffered.totalLength +
                    committed.totalLength) +
                    sample.totalLength;
            // Counts the buffered sample too, and hitting the threshold exactly counts as
            // overflow. Without compacting, both samples are always merged.
            boolean overflow = compacting && (threshold <= totalRaw);
            if (overflow) {
                // Only the held sample is merged, partially; the current one is dropped and false
                // is returned.
                committed.accumulatePartial(buffered);
                pendingFlush = false;
                consumed = false;
            } else {
                committed.accumulate(buffered);
                committed.accumulate(sample);
                pendingFlush = false;
                consumed = true;
            }
        } else {
            int base = committed.totalLength;
            // An empty committed set always takes the sample, even one larger than threshold; e.g.
            // threshold 80, size 120 is accepted.
            boolean exceeds = compacting
                    && 0 != base
                    && sample.totalLength + base
                    >= threshold;
            if (exceeds) {
                consumed = false;
            } else {
                committed.accumulate(sample);
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * Merges a pending buffered sample into the committed set.
     */
    public final void flush() {
        // Without a pending sample this does nothing.
        if (pendingFlush) {
            committed.accumulatePartial(
                    buffered);
            pendingFlush = false;
        }
    }

    /**
     * Returns a copy of the committed sample set.
     */
    public final SampleStats copy() {
        // Returning a copy keeps callers from changing the committed set.
        SampleStats snapshot = new SampleStats();
        snapshot.copyFrom(committed);
        return snapshot;
    }
}
