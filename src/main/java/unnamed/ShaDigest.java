/*
 * Computes the digest incrementally. update reads bytes from a DataInput into a 128-byte block and
 * compresses each full block into the eight-word state. digest pads the tail, compresses the last
 * one or two blocks, writes 64 bytes from the state and resets. byteCount tracks the total input
 * for the length field, and blockLength tracks how full the current block is. Both the constructor
 * and digest call reset, so one instance can run update calls followed by digest again and again.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

// SHA-512 (FIPS 180): a 64-byte digest of the bytes fed to it
public final class ShaDigest {

    /**
     * One constant per round of compress, added into t1 at round t, so the table must keep exactly
     * 80 entries in this order.
     */
    private static final long[] K = {
        0x428A2F98D728AE22L, 0x7137449123EF65CDL, 0xB5C0FBCFEC4D3B2FL,
        0xE9B5DBA58189DBBCL, 0x3956C25BF348B538L, 0x59F111F1B605D019L,
        0x923F82A4AF194F9BL, 0xAB1C5ED5DA6D8118L, 0xD807AA98A3030242L,
        0x12835B0145706FBEL, 0x243185BE4EE4B28CL, 0x550C7DC3D5FFB4E2L,
        0x72BE5D74F27B896FL, 0x80DEB1FE3B1696B1L, 0x9BDC06A725C71235L,
        0xC19BF174CF692694L, 0xE49B69C19EF14AD2L, 0xEFBE4786384F25E3L,
        0x0FC19DC68B8CD5B5L, 0x240CA1CC77AC9C65L, 0x2DE92C6F592B0275L,
        0x4A7484AA6EA6E483L, 0x5CB0A9DCBD41FBD4L, 0x76F988DA831153B5L,
        0x983E5152EE66DFABL, 0xA831C66D2DB43210L, 0xB00327C898FB213FL,
        0xBF597FC7BEEF0EE4L, 0xC6E00BF33DA88FC2L, 0xD5A79147930AA725L,
        0x06CA6351E003826FL, 0x142929670A0E6E70L, 0x27B70A8546D22FFCL,
        0x2E1B21385C26C926L, 0x4D2C6DFC5AC42AEDL, 0x53380D139D95B3DFL,
        0x650A73548BAF63DEL, 0x766A0ABB3C77B2A8L, 0x81C2C92E47EDAEE6L,
        0x92722C851482353BL, 0xA2BFE8A14CF10364L, 0xA81A664BBC423001L,
        0xC24B8B70D0F89791L, 0xC76C51A30654BE30L, 0xD192E819D6EF5218L,
        0xD69906245565A910L, 0xF40E35855771202AL, 0x106AA07032BBD1B8L,
        0x19A4C116B8D2D0C8L, 0x1E376C085141AB53L, 0x2748774CDF8EEB99L,
        0x34B0BCB5E19B48A8L, 0x391C0CB3C5C95A63L, 0x4ED8AA4AE3418ACBL,
        0x5B9CCA4F7763E373L, 0x682E6FF3D6B2B8A3L, 0x748F82EE5DEFB2FCL,
        0x78A5636F43172F60L, 0x84C87814A1F0AB72L, 0x8CC702081A6439ECL,
        0x90BEFFFA23631E28L, 0xA4506CEBDE82BDE9L, 0xBEF9A3F7B2C67915L,
        0xC67178F2E372532BL, 0xCA273ECEEA26619CL, 0xD186B8C721C0C207L,
        0xEADA7DD6CDE0EB1EL, 0xF57D4F7FEE6ED178L, 0x06F067AA72176FBAL,
        0x0A637DC5A2C898A6L, 0x113F9804BEF90DAEL, 0x1B710B35131C471BL,
        0x28DB77F523047D84L, 0x32CAAB7B40C72493L, 0x3C9EBE0A15C9BEBCL,
        0x431D67C49C100D4CL, 0x4CC5D4BECB3E42B6L, 0x597F299CFC657E2AL,
        0x5FCB6FAB3AD6FAECL, 0x6C44198C4A475817L
    };

    /**
     * The eight state words that reset restores before each new message.
     */
    private static final long[] INIT = {
        0x6A09E667F3BCC908L, 0xBB67AE8584CAA73BL, 0x3C6EF372FE94F82BL,
        0xA54FF53A5F1D36F1L, 0x510E527FADE682D1L, 0x9B05688C2B3E6C1FL,
        0x1F83D9ABFB41BD6BL, 0x5BE0CD19137E2179L
    };

    /**
     * The running chaining value: compress adds each block's round results into it, and digest
     * reads it out big-endian.
     */
    private final long[] state = new long[8];
    private final byte[] block = new byte[128];
    private final long[] w = new long[80];
    private int blockLength;
    /**
     * Total bytes fed since the last reset; digest multiplies it by 8 to get the bit length it
     * writes.
     */
    private long byteCount;

    public ShaDigest() {
        reset();
    }

    public final void reset() {
        System.arraycopy(INIT, 0, state, 0, 8);
        blockLength = 0;
        byteCount = 0;
    }

    // reads bits / 8 bytes from the input into the digest
    public final void update(DataInput in, long bits) throws IOException {
        // A bit count that is not a multiple of 8 loses its remainder, so 20 bits reads 2 bytes.
        // If readByte throws, the bytes already read stay in the digest.
        for (long n = bits / 8; n > 0; n--) {
            block[blockLength++] = in.readByte();
            byteCount++;
            // A full block is compressed at once, so blockLength stays below 128 between calls;
            // digest relies on this when it appends the 0x80 marker.
            if (blockLength == 128) {
                compress();
                blockLength = 0;
            }
        }
    }

    // pads the message, writes the 64-byte digest into out and resets
    public final void digest(byte[] out) {
        long bitCount = byteCount * 8;
        block[blockLength++] = (byte) 0x80;
        // With more than 112 bytes used there is no room for the 16-byte length field, so the
        // block is zero-filled, compressed, and padding continues in a fresh block. For example,
        // 112 message bytes become 113 here and need two blocks.
        if (blockLength > 112) {
            while (blockLength < 128) {
                block[blockLength++] = 0;
            }
            compress();
            blockLength = 0;
        }
        // Bytes 112 to 119 stay zero as the upper half of the 128-bit length field, because
        // byteCount supplies only 64 bits.
        while (blockLength < 120) {
            block[blockLength++] = 0;
        }
        // The 64-bit bit count is written most significant byte first at bytes 120 to 127.
        for (int i = 7; i >= 0; i--) {
            block[blockLength++] = (byte) (bitCount >>> (i * 8));
        }
        compress();
        for (int i = 0; i < 64; i++) {
            // Byte i comes from state word i / 8, shifted right by 56 − 8·(i mod 8), so each word
            // gives 8 bytes, most significant first.
            out[i] = (byte) (state[i >> 3] >>> (56 - (i & 7) * 8));
        }
        reset();
    }

    private void compress() {
        // The first 16 schedule words are the block read as big-endian 64-bit words.
        for (int t = 0; t < 16; t++) {
            long v = 0;
            for (int i = 0; i < 8; i++) {
                v = (v << 8) | (block[t * 8 + i] & 0xFF);
            }
            w[t] = v;
        }
        for (int t = 16; t < 80; t++) {
            long s0 = rotr(w[t - 15], 1) ^ rotr(w[t - 15], 8) ^ (w[t - 15] >>> 7);
            long s1 = rotr(w[t - 2], 19) ^ rotr(w[t - 2], 61) ^ (w[t - 2] >>> 6);
            // Java long addition wraps modulo 2^64, which is the word arithmetic the mixing needs,
            // so no masking is used.
            w[t] = w[t - 16] + s0 + w[t - 7] + s1;
        }
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long e = state[4], f = state[5], g = state[6], h = state[7];
        for (int t = 0; t < 80; t++) {
            long t1 = h + (rotr(e, 14) ^ rotr(e, 18) ^ rotr(e, 41)) + ((e & f) ^ (~e & g)) + K[t] + w[t];
            long t2 = (rotr(a, 28) ^ rotr(a, 34) ^ rotr(a, 39)) + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        state[5] += f;
        state[6] += g;
        state[7] += h;
    }

    /**
     * Rotates x right by n bits; every caller passes n between 1 and 63.
     */
    private static long rotr(long x, int n) {
        return (x >>> n) | (x << (64 - n));
    }
}
