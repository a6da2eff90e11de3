/*
 * Keeps a transform, a clip rectangle and two flag bits, and recycles instances through a static
 * singly linked free list capped by AppConfig.poolLimit. obtain pops a pooled state or allocates
 * one, while recycle pushes a state back without clearing it, so callers reset or copyFrom after
 * obtain.
 */
package unnamed;

public final class PooledState
{
    public Transform matrix = new Transform();

    /** Logical union of flags */
    private int flags = 2;

    public Rect clip = new Rect();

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
        this.matrix.reset();
        // Bit 1 is active and bit 2 is locked; the value 2 means locked and not active.
        this.flags = 2;
        this.clip.makeEmpty();
    }

    public final PooledState copyFrom(PooledState copy)
    {
        this.matrix.set(copy.matrix);
        this.flags = copy.flags;
        this.clip.copyFrom(copy.clip);
        return this;
    }

    public final void recycle()
    {
        // Once the pool holds poolLimit states, further recycled states are not kept.
        if (poolSize < AppConfig.poolLimit) {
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

    public final void setMatrix(Transform matrix)
    {
        this.matrix.set(matrix);
    }

    public final void concatMatrix(Transform matrix)
    {
        this.matrix.set(Transform.multiply(this.matrix, matrix));
    }

    public final void setLocked(boolean locked)
    {
        // The new locked bit is the old bit AND locked, so this call can keep or clear the bit but
        // never set it; only reset or copyFrom set it again.
        this.flags = BitMask.mergeBits(this.flags, 2, (this.flags & 2) != 0 & locked);
    }

    public final boolean isLocked()
    {
        return (this.flags & 2) != 0;
    }

    public final void setClip(Rect clip)
    {
        this.clip.copyFrom(clip);
    }

    public final void clearClip()
    {
        this.clip.copyFrom(Rect.getScratch());
    }

    public final void mergeMarks(Rect marks)
    {
        setClip(marks);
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
