package unnamed;

/*
 * Bucketed (separate chaining) map of Object -> Object: property tables,
 * timer, task, font and cache tables
 */
public class BucketMap {
    HashEntry[] buckets;
    public boolean closed;

    /**
     * With initialBuckets of zero or less no array is made; find and remove then treat the map as
     * empty.
     */
    public BucketMap(int initialBuckets, boolean flag) {
        if (initialBuckets > 0) {
            this.allocate(initialBuckets);
        }
    }

    public static int hash(String s) {
        return hashOf(s);
    }

    public static int hashOf(Object key) {
        int hash = key.hashCode();

        // Negating Integer.MIN_VALUE leaves it negative, so indexOf still has to correct the sign.
        if (hash < 0) {
            return -hash;
        }

        return hash;
    }

    public final boolean isAllocated() {
        return this.buckets != null;
    }

    public final void allocate(int size) {
        this.buckets = new HashEntry[size];
    }

    private int indexOf(int hash) {
        // Java's % keeps the dividend's sign: with a hash of -7 and 4 buckets, -3 becomes 1.
        int index = hash % this.buckets.length;
        return index < 0 ? index + this.buckets.length : index;
    }

    private HashEntry find(Object key) {
        if (this.buckets == null) {
            return null;
        }
        int h = hashOf(key);
        for (HashEntry e = this.buckets[this.indexOf(h)]; e != null; e = e.next) {
            // The hash is compared first as a cheap filter; equals runs only on a hash match.
            if (e.hash == h && (e.key == key || e.key.equals(key))) {
                return e;
            }
        }
        return null;
    }

    public final Object get(Object key) {
        HashEntry e = this.find(key);
        return e != null ? e.value : null;
    }

    /**
     * bucketHash is ignored; the hash is worked out again from the key.
     */
    public final Object get(String key, int bucketHash) {
        return this.get(key);
    }

    public final void put(Object key, Object value) {
        // A key already present has its value replaced, so a key never appears twice.
        HashEntry e = this.find(key);
        if (e != null) {
            e.value = value;
            return;
        }
        int h = hashOf(key);
        int index = this.indexOf(h);
        // New entries go at the head of their chain. The array never grows, so chains get longer
        // as entries are added.
        this.buckets[index] = new HashEntry(key, h, value, this.buckets[index]);
    }

    public final void put(String key, int bucketHash, FlaggedItem value) {
        this.put(key, value);
    }

    /* removes key (callers pass false, then put again or drop it) */
    public final void remove(String key, int bucketHash, boolean flag) {
        this.remove(key, flag);
    }

    public final void remove(Object key, boolean flag) {
        if (this.buckets == null) {
            return;
        }
        int h = hashOf(key);
        int index = this.indexOf(h);
        HashEntry prev = null;
        for (HashEntry e = this.buckets[index]; e != null; prev = e, e = e.next) {
            if (e.hash == h && (e.key == key || e.key.equals(key))) {
                if (prev == null) {
                    this.buckets[index] = e.next;
                } else {
                    prev.next = e.next;
                }
                return;
            }
        }
    }

    public final void clear() {
        if (this.buckets != null) {
            // The bucket array keeps its length.
            for (int i = 0; i < this.buckets.length; i++) {
                this.buckets[i] = null;
            }
        }
    }

    public final HashCursor iterator() {
        return new HashCursor(this);
    }

    public final HashCursor cursor() {
        return new HashCursor(this);
    }

    public final void iterate(HashCursor cursor) {
        cursor.reset(this);
    }
}
