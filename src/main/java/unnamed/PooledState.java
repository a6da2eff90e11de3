package unnamed;

public final class PooledState
{
    public Transform region = new Transform();

    /** Logical union of flags */
    private int flags = 2;

    public Rect marks = new Rect();

    /** Next state in the free pool. */
    private PooledState nextPooled;

    /** Free pool of recycled states. */
    private static PooledState pool;
    private static int        poolSize;

    //
    // :State
    //

    public final void reset()
    {
        this.region.reset();
        this.flags = 2;
        this.marks.makeEmpty();
    }

    public final PooledState copyFrom(PooledState copy)
    {
        this.region.set(copy.region);
        this.flags = copy.flags;
        this.marks.copyFrom(copy.marks);
        return this;
    }

    public final void recycle()
    {
        if (poolSize < AppConfig.cacheSize) {
            this.nextPooled = pool;
            poolSize++;
            pool = this;
        }
    }

    //
    // :Status
    //

    public final void setActive(boolean active)
    {
        this.flags = BitMask.mergeBits(this.flags, 1, active);
    }

    public final boolean isActive()
    {
        boolean active = (this.flags & 1) != 0;
        return active;
    }

    //
    // :Clipping
    //

    public final void addRegion(Transform region)
    {
        this.region.set(region);
    }

    public final void intersectRegion(Transform region)
    {
        this.region.set(Transform.multiply(this.region, region));
    }

    public final void setLocked(boolean locked)
    {
        this.flags = BitMask.mergeBits(this.flags, 2, (this.flags & 2) != 0 & locked);
    }

    public final boolean isLocked()
    {
        return (this.flags & 2) != 0;
    }

    public final void addMarks(Rect add)
    {
        this.marks.copyFrom(add);
    }

    public final void clearMarks()
    {
        this.marks.copyFrom(Rect.getScratch());
    }

    public final void mergeMarks(Rect marks)
    {
        addMarks(marks);
    }

    //
    // :Pool
    //

    public final static PooledState obtain()
    {
        if (pool == null) {
            return new PooledState();
        } else {
            PooledState s = pool;
            pool     = pool.nextPooled;
            poolSize--;
            return s;
        }
    }
}
