package unnamed;

/**
 * Decides whether a value of a kind is accepted.
 */
public interface ValueFilter
{
  /** Return whether to include the value. */
  public boolean accept(Operand value, int kind);
}
