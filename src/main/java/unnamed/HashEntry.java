package unnamed;

/*
 * One {key, value} entry of a BucketMap bucket chain
 */
public final class HashEntry {
    public Object key;
    public Object value;
    HashEntry next;
    /**
     * The hash is kept with the entry, and next links the bucket chain.
     */
    int hash;

    HashEntry(Object key, int hash, Object value, HashEntry next) {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
}
