/*
 * Shared boxed Float constants for NaN and the two infinities; POSITIVE_INFINITY is the same
 * object as INFINITY.
 */
package unnamed;

public final class NumberConstants {
    public static final Float NAN = new Float(Float.NaN);
    public static final Float INFINITY = new Float(Float.POSITIVE_INFINITY);
    public static final Float POSITIVE_INFINITY = INFINITY;
    public static final Float NEGATIVE_INFINITY = new Float(Float.NEGATIVE_INFINITY);
}
