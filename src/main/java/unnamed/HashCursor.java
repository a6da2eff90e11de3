package unnamed;

/*
 * Walks every bucket chain of a BucketMap; stays valid when the entry it
 * returned last is removed
 */
public final class HashCursor {
    private HashEntry[] buckets;
    private int bucket;
    private HashEntry pending;

    HashCursor(BucketMap table) {
        this.reset(table);
    }

    final void reset(BucketMap table) {
        this.buckets = table.buckets;
        this.bucket = -1;
        this.pending = null;
        this.advance();
    }

    private void advance() {
        // A map with no buckets leaves the cursor done at once.
        if (this.buckets == null) {
            return;
        }
        // This moves to the next non-empty bucket.
        while (this.pending == null && ++this.bucket < this.buckets.length) {
            this.pending = this.buckets[this.bucket];
        }
    }

    public final boolean isDone() {
        return this.pending == null;
    }

    /**
     * Call only while isDone is false. The successor is taken before returning, so removing the
     * returned entry is harmless.
     */
    public final HashEntry next() {
        HashEntry entry = this.pending;
        this.pending = entry.next;
        this.advance();
        return entry;
    }
}
