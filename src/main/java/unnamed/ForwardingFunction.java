package unnamed;

/**
 * Value that evaluates by calling a wrapped script object with no arguments.
 */
public final class ForwardingFunction
extends Value
{
    /**
     * Create a forwarding function for the given target.
     */
    public ForwardingFunction(ScriptObject target,
                              /* unused */ ScriptObject setter)
    {
        // The setter argument is never stored.
        this.inner = target;
    }

    /** Calls the wrapped object with the given scope and no arguments. */
    public final Object decode(ScriptObject scope)
    {
        // With no target, evaluation yields null instead of calling.
        if (this.inner != null) {
            return this.inner.callWith(scope, ObjectArray.EMPTY);
        } else {
            return null;
        }
    }

    public final boolean onDelete()
    {
        // Always allows deletion.
        return true;
    }

    private ScriptObject inner;
}
