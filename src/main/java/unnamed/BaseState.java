package unnamed;

public abstract class BaseState
extends ExecutionVisitor
{
    /** State code; starts at 1, 0 means done. */
    public int state = 1;

    public Context context;

    public InstructionBuffer params;

    public void reset2()
    {
        this.state      = 1;
        this.context    = null;
        this.params        = null;
    }

    public final boolean isDone()
    {
        return this.state == 0;
    }

    public final boolean accept(Context context,
                                InstructionBuffer     params)
    {
        this.context = context;
        this.params = params;
        return true;
    }

    public boolean checkRange(int family,
                              int start,
                              int end)
    {
        this.state = 2;
        return false;
    }

    public final boolean hasNext()
    {
        this.state = 2;
        return false;
    }

    public boolean isCompatible(int beginIndex,
                           int angle)
    {
        // Base implementation.
        return true;
    }

    public final boolean isEnded()
    {
        // Base implementation.
        this.state = 2;
        return false;
    }

    public final boolean isStarted()
    {
        this.state = 2;
        return false;
    }

    public boolean isValid(int d)
    {
        this.state = 2;
        return false;
    }

    public boolean isOpen(int d)
    {
        this.state = 2;
        return false;
    }

    public boolean process(BitmapFont mgr,
                           int bitmap,
                           int mW,
                           Location locations,
                           Rect rectangle)
    {
        // Base implementation.
        this.state = 2;
        return false;
    }

    public final Transform getResult()
    {
        this.state = 2;
        return Transform.IDENTITY;
    }

    public final void reset()
    {
        this.state = 2;
    }

    public void setState(Rect rect)
    {
        // Base implementation.
        this.state = 2;
    }
}
