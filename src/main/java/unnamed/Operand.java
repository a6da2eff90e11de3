/*
 * Abstract operand with indexed access, copying, merge and cover tests, filter checks and size
 * queries; subclasses define all of the behaviour.
 */
package unnamed;

public abstract class Operand
{
    public abstract Operand at(int index);

    public abstract Operand copy();

    public abstract boolean canMerge(Operand other);

    public abstract boolean canCover(Operand other);

    public abstract boolean accepts(ValueFilter filter, int slot);

    public abstract boolean acceptsRange(TextFormatApplier handler, int slot);

    public abstract int size();

    public abstract boolean isEmpty();
}
