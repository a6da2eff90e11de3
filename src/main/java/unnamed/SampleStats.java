/*
 * Collects one run of items from a range source into counters: total width, item count, marked
 * items, tallest height, highest offset and summed flags. scanFrom resets, then consumes either a
 * run of items carrying flag bit 4 or a run without it, chosen by the first item. accumulate and
 * accumulatePartial merge finished runs into a larger total.
 */
package unnamed;

import java.util.NoSuchElementException;

/*
 * Accumulates metrics over runs of items taken from a range source.
 */
public final class SampleStats {

    public int totalCost;
    public int maxWidth;
    public int totalSpan;
    public int totalLength;
    public int lastIndex;
    public int markCount;
    public int maxLevel;
    public int itemCount;
    public int markSize;

    public SampleStats() {
        this.reset();
    }

    public final void reset() {
        this.maxLevel = 0;
        this.markCount = 0;
        this.markSize = 0;
        this.itemCount = 0;
        this.totalSpan = 0;
        this.totalLength = 0;
        this.maxWidth = 0;
        // -1 means no split point has been recorded.
        this.lastIndex = -1;
        this.totalCost = 0;
    }

    public final void copyFrom(SampleStats stats) {
        this.maxLevel = stats.maxLevel;
        this.markCount = stats.markCount;
        this.markSize = stats.markSize;
        this.itemCount = stats.itemCount;
        this.totalSpan = stats.totalSpan;
        this.totalLength = stats.totalLength;
        this.maxWidth = stats.maxWidth;
        this.lastIndex = stats.lastIndex;
        this.totalCost = stats.totalCost;
    }

    /**
     * Additive counters are summed, maxLevel and maxWidth take the larger value, and lastIndex is
     * simply taken from the other run.
     */
    public final void accumulate(SampleStats stats) {
        this.totalLength += stats.totalLength;

        if (stats.maxLevel > this.maxLevel) {
            this.maxLevel = stats.maxLevel;
        }

        if (stats.maxWidth > this.maxWidth) {
            this.maxWidth = stats.maxWidth;
        }

        this.markCount += stats.markCount;
        this.markSize += stats.markSize;
        this.itemCount += stats.itemCount;
        this.totalSpan += stats.totalSpan;
        this.lastIndex = stats.lastIndex;
        this.totalCost += stats.totalCost;
    }

    public final void accumulatePartial(SampleStats stats) {
        // Adds the other run's item count into totalSpan and merges only the maxima and cost;
        // lengths, marks, item count and lastIndex stay unchanged.
        this.totalSpan += stats.itemCount;

        if (stats.maxLevel > this.maxLevel) {
            this.maxLevel = stats.maxLevel;
        }

        if (stats.maxWidth > this.maxWidth) {
            this.maxWidth = stats.maxWidth;
        }

        this.totalCost += stats.totalCost;
    }

    public final boolean scanFrom(RangeSource rangeSource, int targetLen) throws NoSuchElementException {
        boolean found = false;
        boolean ready = false;

        this.reset();

        if (rangeSource != null && rangeSource.hasMore()) {
            if ((rangeSource.current().getIndex() & 4) != 0) {
                if (this.consumeFlagged(rangeSource)) {
                    found = true;
                    ready = true;
                }
            } else if (this.consumeUnflagged(rangeSource, targetLen)) {
                // Returns false for an unflagged run and true for a flagged one; both mean a run
                // was read.
                found = false;
                ready = true;
            }
        }

        // Reached only for a null or empty source: with a first item available, either consumer
        // records at least that item.
        if (!ready) {
            throw new NoSuchElementException();
        }

        return found;
    }

    // Consumes items that have flag 4 set; stops at a flag-8 item once something has been counted
    private boolean consumeFlagged(RangeSource rangeSource) {
        boolean found = false;

        while (rangeSource.hasMore()) {

            int currentIndex = rangeSource.current().getIndex();

            // The loop ends at the first item without flag 4, leaving it current for the next
            // scan.
            if ((currentIndex & 4) == 0) {
                break;
            }

            // Flag 8 begins a new run, but the first item of a run may carry it, hence the
            // itemCount test.
            if (this.itemCount != 0 && (currentIndex & 8) != 0) {
                break;
            }

            this.recordMatch(rangeSource.current());

            // advance to the next item
            rangeSource.next();

            found = true;
        }

        return found;
    }

    // Consumes items without flag 4; stops at a flag-8 item once something has been counted,
    // and after the item that exceeds the target length, recording where it splits
    private boolean consumeUnflagged(RangeSource rangeSource, int targetLen) {
        boolean found = false;
        boolean done = false;

        while (rangeSource.hasMore() && (!done)) {

            Surface item = rangeSource.current();
            int currentIndex = item.getIndex();

            // An item with flag 4 ends the unflagged run and stays current.
            if ((currentIndex & 4) != 0) {
                break;
            }

            if (this.itemCount != 0 && (currentIndex & 8) != 0) {
                break;
            }

            Rect layer = item.getLayer();

            // Example: with target 100, totalLength 70 and item width 40, 110 > 100, so lastIndex
            // = getCount(30). The item is still recorded and the loop stops after it.
            if (layer.getWidth() + this.totalLength > targetLen) {
                this.lastIndex = rangeSource.getCount(targetLen - this.totalLength);
                done = true;
            }

            this.recordMatchAlt(rangeSource.current());

            // advance to the next item
            rangeSource.next();

            found = true;
        }

        return found;
    }

    // Adds one item to the statistics.
    private void recordMatch(Surface layer) {
        // Width adds to totalLength, offset raises maxLevel and height raises maxWidth. Items with
        // flag 2 add to the mark count and size, and getFlags is summed into totalCost.
        Rect rect = layer.getLayer();
        this.totalLength += rect.getWidth();

        int offset = layer.getOffset();
        int height = rect.getHeight();

        if (offset > this.maxLevel) {
            this.maxLevel = offset;
        }

        if (height > this.maxWidth) {
            this.maxWidth = height;
        }

        ++this.itemCount;

        if ((layer.getIndex() & 2) != 0) {
            ++this.markCount;
            this.markSize += rect.getWidth();
        }

        this.totalCost += layer.getFlags();
    }

    private void recordMatchAlt(Surface layer) {
        // Same bookkeeping as recordMatch, used by the unflagged scan.
        Rect rect = layer.getLayer();
        this.totalLength += rect.getWidth();

        int offset = layer.getOffset();
        int height = rect.getHeight();

        if (offset > this.maxLevel) {
            this.maxLevel = offset;
        }

        if (height > this.maxWidth) {
            this.maxWidth = height;
        }

        ++this.itemCount;

        if ((layer.getIndex() & 2) != 0) {
            ++this.markCount;
            this.markSize += rect.getWidth();
        }

        this.totalCost += layer.getFlags();
    }
}
