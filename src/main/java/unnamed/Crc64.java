/*
 * Computes a 64-bit table-driven CRC over a string's characters; each instance fills its own
 * 256-entry table on its first checksum call and reuses that table afterwards.
 */
package unnamed;

public final class Crc64 {
    private boolean tableReady;
    private long[] table = new long[256];

    public final long checksum(String str) {
        long crc = -1;
        int s = 0;
        int t = 0;
        int i = 0;
        long rs = 0;
        if (!tableReady) {
            tableReady = true;
            // lookup table for the reflected polynomial, built on first use
            for (int n = 0; n < 256; n++) {
                long r = n;
                for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                    long check = r & 1;
                    if (check >= 1) {
                        r = (r >> 1) ^ -7661587058870466123L;
                    } else {
                        r >>= 1;
                    }
                }
                table[n] = r;
            }
        }
        for (int n2 = 0; n2 < str.length(); n2++) {
            // Only the low byte of each char enters the index: for 'A' (65) with the starting crc
            // of -1 the index is (-1 ^ 65) & 255 = 190.
            int idx = (int) ((crc ^ str.charAt(n2)) & 255);
            crc = table[idx] ^ (crc >> 8);
        }
        return crc;
    }
}
