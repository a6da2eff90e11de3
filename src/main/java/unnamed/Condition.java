package unnamed;

/**
 * The Boolean expression interface.
 */

public abstract class Condition {
  /**
   * Evaluates a boolean expression.
   * 
   * @return the result
   */

  public abstract boolean isTrue();
}
