package unnamed;

public final class ObjectCache {


    private static ObjectCache instance;

    public static ObjectCache getInstance() {
        if (null == instance) {
            instance = new ObjectCache();
        }
        return instance;
    }

    private CacheNode head;

    private ObjectCache() {
        head = null;
    }

    // ------------------------------------------------------------------
    // hit / miss
    // ------------------------------------------------------------------

    /**
     * Returns the first {@link CacheEntry} for the key whose
     * {@code isValid()} check is false, touching it. Entries for the key
     * whose check is true are removed while the lookup goes on.
     */
    public final CacheEntry get(Object target) {
        CacheEntry result = null;
        CacheNode node = head;

        while (null != node && result == null) {
            if (target.equals(node.key)) {
                if (!node.value.isValid()) {
                    result = node.value;
                    result.touch();
                } else {
                    CacheEntry previous = node.value;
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
     * @param target  the cache key.
     * @param payload the value to place in cache.
     * @param size    the payload size
     * @param source  the cache validator.
     * @param name    the entry name.
     * @return the new entry, or null if {@code source.isValid()} is true
     * and nothing was added.
     */
    public final CacheEntry put(Object target, Object payload, int size, Validator source, String name) {
        CacheEntry result = null;
        if (!source.isValid()) {
            result = new CacheEntry(payload, size, source, name);
            head = new CacheNode(this, target, result, head);
        }
        return result;
    }


    // ------------------------------------------------------------------
    // invalidation
    // ------------------------------------------------------------------

    public final void remove(CacheEntry source) {
        CacheNode node = head;
        CacheNode previous = null;

        while (null != node &&
               node.value != source) {
            previous = node;
            node = node.next;
        }

        if (null != node &&
                node.value == source) {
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
