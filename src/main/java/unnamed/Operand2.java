package unnamed;

/**
 * Operand2 is the abstract base of operands.
 */

public abstract class Operand2 {
  /**
   * Compares this operand with the specified operand.
   * @param operand the operand to compare
   * @return the result of the comparison
   */
  
  public abstract boolean isEqualTo(Operand2 operand);
  
  /**
   * Returns the normalized form of this operand.
   * @return a normalized instance of this operand
   */
  
  public abstract Operand2 normalize();
}
