package unnamed;

/**
 * Argument list of a fixed size, prefilled with undefined values.
 */
public final class FilledArguments
extends ObjectArray
{
    public FilledArguments()
    {
        // Empty list without a backing array.
        super(null, 0);
    }

    public FilledArguments(int size)
    {
        super(filledArray(size), size);
    }

    private static final Object[] filledArray(int size)
    {
        Object[] args;

        args = new Object[size];
        for (int i = 0; i < size; i++) {
            // Unfilled slots read as UNDEFINED, not null.
            args[i] = ScriptOps.UNDEFINED;
        }
        return args;
    }
}
