/*
 * Integer helpers for 16.16 fixed-point values held in plain ints: the high 16 bits hold the
 * integer part and the low 16 bits the fraction, so ONE is 65536. Add and subtract work on the raw
 * ints directly, while multiply and divide widen to long to keep the extra 16 bits.
 */
package unnamed;

// 16:16 format
public final class FixedPoint {

    public static final int ZERO = FixedPoint.make(0, 0);
    public static final int ONE = FixedPoint.make(1, 0);
    public static final int TWENTY = FixedPoint.make(20, 0);
    // the plain text mode, for CharFormat.getFontFor
    public static final int STANDARD = 0;

    private FixedPoint() {
    }

    /**
     * The fraction is masked to 16 bits and the integer part is shifted up; make(1, 0x8000) is
     * 0x18000, which is 1.5.
     */
    public final static int make(int integer_part, int frac_part) {
        return (((0xFFFF & frac_part) | ((integer_part) << 16)));
    }

    public static final int fromFloat(float a) {
        return (int) Math.floor(a * 65536);
    }

    public final static int round(int a) { // round by adding half a value
        // Adding 0x8000 before the shift rounds halves upward: 1.5 (0x18000) gives 2, and -1.5
        // gives -1.
        return (a + (1 << 15)) >> 16;
    }

    public final static int integerPart(int a) {
        return a >> 16;
    }

    public final static int fractionPart(int a) {
        return a & 0xFFFF;
    }

    private static int abs(int a) {
        if (a < 0) {
            return -a;
        } else {
            return a;
        }
    }

    public final static int negate(int a) {
        return -a;
    }

    public final static int add(int argA, int argB) {
        return argA + argB;
    }

    public final static int addInt(int a, int int_part) {
        return a + FixedPoint.make(int_part, 0);
    }

    public final static int multiply(int argA, int argB) {
        // The product is formed in 64 bits and then shifted back, so 2.0 * 1.5 gives 0x30000
        // without overflow.
        return (int) ((long) argA * argB >> 16);
    }

    public final static int multiplyRaw(int argA, int argB) {
        return argA * argB;
    }

    public final static int multiplyPlain(int argA, int argB) {
        return argA * argB;
    }

    public final static int subtract(int argA, int argB) {
        return argA - argB;
    }

    public final static int divide(int argA, int argB) {
        // The dividend is shifted in 64 bits first so the quotient stays 16.16; 3.0 / 2.0 gives
        // 0x18000. A zero divisor throws ArithmeticException.
        return (int) (((long) argA << 16) / argB);
    }

    public final static int scaleByReciprocal(int argValue, int argRecip) {
        // The divisor is shifted down by 2 so that 2^30 fits in an int, which gives the 16.16
        // reciprocal. For 2.0 (0x20000) the factor is 0x8000 (0.5). An argRecip from 0 to 3 makes
        // the divisor zero.
        return argValue * (0x40000000 / (argRecip >> 2));
    }

    public final static int divideRaw(int argA, int argB) {
        return argA / argB;
    }

    public final static boolean isEqual(int a, int b) {
        if (a == b) {
            return true;
        } else {
            return false;
        }
    }

    public final static boolean isClose(int a, int b) {
        // The tolerance is a fixed 0x28F raw units on either side.
        if (abs(a - b) < 0x28F) {
            return true;
        } else {
            return false;
        }
    }

    public final static boolean isNotEqual(int a, int b) {
        if (a != b) {
            return true;
        } else {
            return false;
        }
    }

    public final static boolean isLess(int a, int b) {
        if (a < b) {
            return true;
        } else {
            return false;
        }
    }
}
