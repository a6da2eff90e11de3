/*
 * Computes a running Adler-32 checksum over a byte range. The two 16-bit sums are unpacked from
 * the previous value and advanced byte by byte. They are reduced modulo 65521 after each block and
 * then packed back together.
 */
package unnamed;

/*
 * Calculates Adler-32 checksum
 */

public final class Adler32Checksum {

    // Updates an Adler-32 checksum with the given data (returns 1 for null data)
    public static long update(long adler, byte[] data, int offset, int length) {

        // Null data yields 1, the Adler-32 starting value, so the previous checksum is discarded.
        if (data == null) {
            return 1L;

        } else {

            long s1 = adler & 0xFFFFL;
            long s2 = (adler >> 16) & 0xFFFFL;
            int n;

            while (length > 0) {

                // Blocks hold at most 5552 bytes, the usual Adler-32 bound, so the sums are
                // reduced once per block rather than once per byte.
                n = length < 5552 ? length : 5552;
                length -= n;

                // Sixteen bytes per pass; the remainder under 16 is handled by the loop below.
                while (n >= 16) {
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    s1 += data[offset++] & 0xFF; s2 += s1;
                    n -= 16;
                }

                if (n != 0) {
                    do {
                        s1 += (long) (data[offset++] & 0xFF);
                        s2 += s1;
                    } while (--n != 0);
                }

                s1 %= 65521L;
                s2 %= 65521L;

            }

            // Example: starting from 1 and adding the single byte 97 gives s1 = 98 and s2 = 98, so
            // the result is 98 << 16 | 98.
            return s2 << 16 | s1;
        }
    }
}
