/*
 * Gives scripts clear, getSize and flush on a SharedObjectData. getSlots chains the MEMBERS table
 * ahead of the inherited slots, and invokeNative maps their ids to reset, getDataSize and flush;
 * any other id is passed up.
 */
package unnamed;

public final class SharedObjectInstance extends SharedObjectData
{
    private static final HashedLabel[] MEMBERS;
    public FunctionTable cacheMembers;
    
    /**
     * Built once and cached, with this object as the table owner, so native calls come back to
     * this instance.
     */
    public final FunctionTable getSlots() {
        if (this.cacheMembers == null) {
            this.cacheMembers = new FunctionTable(SharedObjectInstance.MEMBERS, super.getSlots(), this);
        }
        return this.cacheMembers;
    }
    
    public final Object invokeNative(final int methodId, final ObjectArray args) {
        switch (methodId) {
            case 31: {
                return this.clear();
            }
            case 338: {
                return this.flushCache();
            }
            case 337: {
                return this.getSize();
            }
            default: {
                return super.invokeNative(methodId, args);
            }
        }
    }
    
    public SharedObjectInstance(final ScriptObject prototype) {
        super(prototype, null);
    }
    
    private Object clear() {
        this.reset();
        return ScriptOps.UNDEFINED;
    }
    
    /**
     * Boxes the stored data size as an Integer for the script.
     */
    private Object getSize() {
        return new Integer(this.getDataSize());
    }
    
    private Object flushCache() {
        return this.flush();
    }
    
    static {
        MEMBERS = new HashedLabel[] { new HashedLabel("clear", 31, 0), new HashedLabel("getSize", 337, 0), new HashedLabel("flush", 338, 32) };
    }
}
