/*
 * Singleton doubly linked list of entries. Each entry is keyed by a buffer with its signature
 * skipped, holds a reader copied from that data, and keeps a reference count. acquire adds an
 * entry or raises its count, release lowers it and unlinks the entry at zero, and getValue looks
 * up an already stripped key. Every lookup is a linear scan that uses the key's equals.
 */
package unnamed;

// caches resource data blocks with reference counting
public final class ReferenceCache {

    private CacheEntry head;
    private static ReferenceCache instance = new ReferenceCache();

    public static ReferenceCache getInstance() {
        return instance;
    }

    public final BitBuffer getValue(BitBuffer arg) {
        CacheEntry entry = findEntry(arg);
        BitBuffer value = null;

        if (entry != null) {
            value = entry.value;
        }

        return value;
    }

    private CacheEntry findEntry(BitBuffer arg) {
        CacheEntry entry;

        // Walks from head and returns null when no key equals arg.
        for (entry = head; (entry != null) && (!arg.equals(entry.key)); entry = entry.next) {
        }

        return entry;
    }

    public final int acquire(BitBuffer data) {
        // The lookup key is the data after skipSignature, which matches how insert stores keys.
        CacheEntry entry = findEntry(SwfTagReader.skipSignature(data));
        int count = 0;

        if (entry != null) {
            // An existing entry returns its new count, for example 2 on the second acquire.
            count = ++entry.refCount;
        } else {
            // A new entry starts at count 1, but this call returns 0. Data without a signature is
            // not cached and also returns 0.
            if (SwfTagReader.hasSignature(data)) {
                SwfTagReader tag = new SwfTagReader(data, false, true);

                insert(SwfTagReader.skipSignature(data), tag.copyReader());
            }
        }

        return count;
    }

    public final int release(BitBuffer data) {
        int count = 0;
        CacheEntry entry;

        if ((entry = findEntry(SwfTagReader.skipSignature(data))) != null) {
            // With no entry found, release changes nothing and returns 0.
            count = --entry.refCount;

            if (entry.refCount == 0) {
                CacheEntry prev = entry.previous;
                CacheEntry next = entry.next;

                // A null previous means the entry is head, so head moves on to next.
                if (prev == null) {
                    head = next;
                } else {
                    prev.next = next;
                }

                if (next != null) {
                    next.previous = prev;
                }

                // value is cleared only for entries marked cached, and insert always sets cached
                // to false.
                if (entry.cached) {
                    entry.value = null;
                }
            }
        }

        return count;
    }

    private void insert(BitBuffer data, BitBuffer reader) {
        // A null reader adds no entry.
        if (reader != null) {
            CacheEntry entry = new CacheEntry();
            entry.key = data;
            entry.value = reader;
            entry.cached = false;
            entry.refCount = 1;
            linkEntry(entry);
        }
    }

    private void linkEntry(CacheEntry entry) {
        // New entries go at the front, so the newest is found first.
        entry.next = head;

        if (head != null) {
            head.previous = entry;
        }

        head = entry;
    }

    // node of the doubly linked cache list
    private static final class CacheEntry {

        public BitBuffer key;
        public BitBuffer value;
        public boolean cached;
        public int refCount;
        public CacheEntry previous;
        public CacheEntry next;
    }
}
