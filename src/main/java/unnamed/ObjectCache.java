package unnamed;

public final class ObjectCache {


    private static ObjectCache instance;

    /**
     * Created on first call.
     */
    public static ObjectCache getInstance() {
        if (null == instance) {
            instance = new ObjectCache();
        }
        return instance;
    }

    /**
     * Newest first: put prepends, so get finds the most recently added usable entry for a key.
     */
    private CacheNode head;

    private ObjectCache() {
        head = null;
    }

    // ------------------------------------------------------------------
    // hit / miss
    // ------------------------------------------------------------------

    /**
     * Returns the first {@link CacheEntry} for the key whose
     * {@code isStale()} check is false, touching it. Entries for the key
     * whose check is true are removed while the lookup goes on.
     */
    public final CacheEntry get(Object key) {
        CacheEntry result = null;
        CacheNode node = head;

        while (null != node && result == null) {
            // A null key throws NullPointerException once the list is not empty.
            if (key.equals(node.key)) {
                if (!node.value.isStale()) {
                    result = node.value;
                    result.touch();
                } else {
                    CacheEntry previous = node.value;
                    // Advance before remove() unlinks this node; the continue skips the advance at
                    // the loop end, so no node is missed.
                    node = node.next;
                    //remove the entry.
                    remove(previous);
                    //continue with next node.
                    continue;
                }
            }
            node = node.next;
        }
        return result;
    }

    // ------------------------------------------------------------------
    // population
    // ------------------------------------------------------------------

    /**
     * @param key     the cache key.
     * @param payload the value to place in cache.
     * @param size    the payload size
     * @param validator the cache validator.
     * @param name    the entry name.
     * @return the new entry, or null if {@code validator.isStale()} is true
     * and nothing was added.
     */
    public final CacheEntry put(Object key, Object payload, int size, Validator validator, String name) {
        CacheEntry result = null;
        // With a stale validator nothing is stored and null is returned, so callers must handle
        // null.
        if (!validator.isStale()) {
            result = new CacheEntry(payload, size, validator, name);
            // Older nodes with the same key stay in the list, shadowed by this one.
            head = new CacheNode(this, key, result, head);
        }
        return result;
    }


    // ------------------------------------------------------------------
    // invalidation
    // ------------------------------------------------------------------

    public final void remove(CacheEntry entry) {
        CacheNode node = head;
        CacheNode previous = null;

        // Matches by identity, not equals, and unlinks only the first node holding the entry; an
        // absent entry leaves the list unchanged.
        while (null != node &&
               node.value != entry) {
            previous = node;
            node = node.next;
        }

        if (null != node &&
                node.value == entry) {
            if (null != previous) {
                //unlink the node from its predecessor.
                previous.next = node.next;
            } else {
                //the node was the head of the list.
                this.head = node.next;
            }
        }
    }

}
