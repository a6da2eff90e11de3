/*
 * Holds shared boxed Integers. UNDEFINED_INT carries Integer.MIN_VALUE, the value isUndefinedValue
 * compares against after casting its argument to Integer.
 */
package unnamed;

public final class ScriptValues {
    public static final Integer UNDEFINED_INT;
    public static final Integer ZERO;
    public static final Integer ONE;

    private ScriptValues(final int n) {
        super();
    }

    public static boolean isUndefinedValue(Object undefined) {
        return ScriptOps.equalsInt((Integer) undefined, Integer.MIN_VALUE);
    }

    static {
        UNDEFINED_INT = new Integer(Integer.MIN_VALUE);
        ZERO = new Integer(0);
        ONE = new Integer(1);
    }
}
