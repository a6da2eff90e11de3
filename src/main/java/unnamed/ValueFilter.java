package unnamed;

/**
 * Decides whether a value at an index is accepted.
 */
public interface ValueFilter
{
  /** Return whether to include the value. */
  public boolean accept(Operand value, int index);
}
