/*
 * Static helpers that reverse the byte order of primitive values, converting between big- and
 * little-endian. Floats and doubles are swapped through their raw IEEE bit patterns.
 */
package unnamed;

public final class Endian
{

    public static short swapShort(final short n) {
        // For example, 0x1234 becomes 0x3412; masking after the right shift keeps sign extension
        // out of the low byte.
        return (short)((n & 0xFF) << 8 | (n >> 8 & 0xFF));
    }
    
    public static int swapInt(final int n) {
        return (n & 0xFF) << 24 | (n >> 8 & 0xFF) << 16 | (n >> 16 & 0xFF) << 8 | (n >> 24 & 0xFF);
    }
    
    public static long swapLong(final long n) {
        return (n & 255L) << 56 | (n >> 8 & 255L) << 48 | (n >> 16 & 255L) << 40 | (n >> 24 & 255L) << 32 | (n >> 32 & 255L) << 24 | (n >> 40 & 255L) << 16 | (n >> 48 & 255L) << 8 | (n >> 56 & 255L);
    }
    
    public static char swapChar(final char c) {
        return (char)((c & '\u00ff') << 8 | (c >> 8 & '\u00ff'));
    }
    
    public static float swapFloat(final float n) {
        return Float.intBitsToFloat(swapInt(Float.floatToIntBits(n)));
    }
    
    public static double swapDouble(final double n) {
        return Double.longBitsToDouble(swapLong(Double.doubleToLongBits(n)));
    }
}
