package unnamed;

/**
 * NormalizableValue is the abstract base of operands.
 */

public abstract class NormalizableValue {
  /**
   * Compares this operand with the specified operand.
   * @param operand the operand to compare
   * @return the result of the comparison
   */
  
  public abstract boolean isEqualTo(NormalizableValue operand);
  
  /**
   * Returns the normalized form of this operand.
   * @return a normalized instance of this operand
   */
  
  public abstract NormalizableValue normalize();
}
