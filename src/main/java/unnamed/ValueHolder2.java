/*
 * Holds a NormalizableValue that may be null; assign copies only the reference.
 */
package unnamed;

public class ValueHolder2 {
		public NormalizableValue value;
		public ValueHolder2(NormalizableValue value) { this.value = value; }
		public ValueHolder2() { }

    public final ValueHolder2 assign(ValueHolder2 operand) {
      value = operand.value;
      return this;
    }

    public final boolean isEmpty() { return value == null; }

				/**
				 * Compares with isEqualTo, so a null lvalue or lvalue.value throws
				 * NullPointerException.
				 */
				public static boolean sameValue(ValueHolder2 lvalue, ValueHolder2 rvalue) {
      return lvalue.value.isEqualTo(rvalue.value);
    }
}
