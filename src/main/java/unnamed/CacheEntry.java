package unnamed;

// an ObjectCache entry: the payload, its size, and the validator that tells when it is stale
public final class CacheEntry {
    public Object data;
    public int length;
    private Validator validator;
    /**
     * Set at construction and on every touch().
     */
    private long lastAccess;

    public CacheEntry(Object data, int length, Validator validator, String name) {
        this.data = data;
        this.length = length;
        this.validator = validator;
        touch();
    }

    // true when the cached copy is stale
    public final boolean isStale() {
        return validator.isStale();
    }

    public final void touch() {
        lastAccess = System.currentTimeMillis();
    }

    /**
     * Takes itself out of the shared ObjectCache before dropping its data; data is null
     * afterwards.
     */
    public final void release() {
        ObjectCache.getInstance().remove(this);
        data = null;
    }
}
