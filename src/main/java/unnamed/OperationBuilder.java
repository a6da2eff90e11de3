package unnamed;

/**
 * A shape visitor that tests whether a drawable can become one kind of operation. State 2 means a
 * callback it cannot handle was seen. In this base class every drawing callback except moveTo sets
 * state 2 and returns false, so a subclass accepts only what it overrides.
 */
public abstract class OperationBuilder
extends ShapeVisitor
{
    /** State code; starts at 1, 0 means done. */
    public int state = 1;

    public LineStyleArray lineStyles;

    public FillStyleArray fillStyles;

    public void clear()
    {
        // OperationChain calls this after every attempt, so the shared builder starts each
        // drawable afresh.
        this.state      = 1;
        this.lineStyles    = null;
        this.fillStyles        = null;
    }

    public final boolean isDone()
    {
        return this.state == 0;
    }

    public final boolean setStyles(LineStyleArray lineStyles,
                                FillStyleArray     fillStyles)
    {
        // Keeps the arrays themselves, so later changes to them are seen.
        this.lineStyles = lineStyles;
        this.fillStyles = fillStyles;
        return true;
    }

    public boolean selectStyles(int lineStyle,
                              int fillStyle0,
                              int fillStyle1)
    {
        this.state = 2;
        return false;
    }

    public final boolean hasNext()
    {
        this.state = 2;
        return false;
    }

    /**
     * A move alone never rejects the drawable.
     */
    public boolean moveTo(int x,
                           int y)
    {
        // Base implementation.
        return true;
    }

    /**
     * Final, like lineTo, so no subclass can accept curves or lines. Any such callback always sets
     * state 2.
     */
    public final boolean curveTo()
    {
        // Base implementation.
        this.state = 2;
        return false;
    }

    public final boolean lineTo()
    {
        this.state = 2;
        return false;
    }

    public boolean verticalLine(int dy)
    {
        this.state = 2;
        return false;
    }

    public boolean horizontalLine(int dx)
    {
        this.state = 2;
        return false;
    }

    public boolean process(FontCharacter font,
                           int size,
                           int unused,
                           GlyphRun runs,
                           Rect bounds)
    {
        // Base implementation.
        this.state = 2;
        return false;
    }

    public final Transform getResult()
    {
        this.state = 2;
        // Always the identity, with the builder marked as rejecting.
        return Transform.IDENTITY;
    }

    public final void reset()
    {
        this.state = 2;
    }

    public void rectangle(Rect rect)
    {
        // Base implementation.
        this.state = 2;
    }
}
