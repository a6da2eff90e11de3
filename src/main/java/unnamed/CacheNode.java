package unnamed;

public final class CacheNode {

    //region instance fields.
    public Object key;
    public CacheEntry value;
    /**
     * ObjectCache prepends nodes, so next always points at an older entry.
     */
    public CacheNode next;
    //endregion

    //region creation.
    public CacheNode(ObjectCache owner, Object key, CacheEntry value, CacheNode next) {

        //region set values.
        this.key = key;
        this.value = value;
        this.next = next;
        //endregion
    }
    //endregion
}
