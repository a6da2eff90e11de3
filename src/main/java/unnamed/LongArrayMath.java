/*
 * Numbers here are unsigned magnitudes stored one 32-bit word per long element, lowest word first,
 * and every stored word is kept in 0..0xffffffff by masking after each step. modPow drives the
 * rest: it squares or multiplies an accumulator into a double-length buffer (squareMagnitude,
 * multiplyMagnitude) and reduces it with divideMagnitude, which normalises the divisor and
 * estimates each quotient word with divideWords over 16-bit halves. multiplyWords is the
 * 32-by-32-bit product that the other routines build on. Routines that zero their output first
 * need it to be a separate array from their inputs.
 */
package unnamed;

/**
 * Unsigned multi-word arithmetic on arrays of 32-bit words held in longs,
 * least significant word first: multiplication, squaring, division and
 * modular exponentiation.
 */
public class LongArrayMath {

    /**
     * Cached class object whose name becomes the message of a failed Assertions.check; it is
     * filled in on first use.
     */
    public static Class selfClass;

    public static long[] newLongArray(int size) {
        return new long[size];
    }

    private LongArrayMath() {
    }

    /**
     * Adds aCs, from its word 0 upward, to aBs at word positions aAi up to but not including aN,
     * stores the sums into aNs and returns the carry out of the last word, 0 or 1. aN is an end
     * index, so aN minus aAi words are added; aNs may be aBs.
     */
    public static long addWithCarry(long[] aNs, int aAi,
                             long[] aBs, long[] aCs, int aN) {
        int i = aAi;
        int j = 0;
        long l1 = 0;
        for (int k = i; k < aN; k++) {
            aNs[k] = aBs[k] + l1 & 0xffffffffL;
            // A masked sum smaller than the value just added means the add wrapped past 32 bits.
            // Both adds cannot wrap in the same word, because the first wraps only to 0, so the
            // carry stays 0 or 1.
            if (aNs[k] < l1) l1 = 1;
            else l1 = 0;
            aNs[k] += aCs[j];
            aNs[k] &= 0xffffffffL;
            if (aNs[k] < aCs[j]) {
                l1++;
                l1 &= 0xffffffffL;
            }
            j++;
        }

        return l1;
    }

    /**
     * Schoolbook product of two aN-word numbers into the 2·aN words of aNs, one row per word of
     * aCs. aNs is zeroed first, so it must not be aBs or aCs. The return value is always 0.
     */
    public static int multiplyMagnitude(long[] aNs, long[] aBs,
                                        long[] aCs, int aN) {
        long[] lNs = new long[2];
        int lN1 = aN;
        int lN2 = aN;

        for (int k = 0; k < 2 * lN1; k++)
            aNs[k] = 0;
        for (int i = 0; i < lN2; i++) {
            if (aCs[i] == 0) aNs[i + lN1] = 0;
            else {
                long l = 0;
                // Each step adds the word product, the incoming carry and the word already in aNs;
                // the worst case, (2^32−1)² + 2·(2^32−1), is 2^64 − 1, so the high word never
                // overflows.
                for (int j = 0; j < lN1; j++) {
                    multiplyWords(lNs, aBs[j], aCs[i]);
                    lNs[0] += l;
                    lNs[0] &= 0xffffffffL;
                    if (lNs[0] < l) {
                        lNs[1]++;
                        lNs[1] &= 0xffffffffL;
                    }
                    lNs[0] += aNs[j + i];
                    lNs[0] &= 0xffffffffL;
                    if (lNs[0] < aNs[j + i]) {
                        lNs[1]++;
                        lNs[1] &= 0xffffffffL;
                    }
                    aNs[j + i] = lNs[0];
                    l = lNs[1];
                }

                // The row's final carry goes to the first word this row has not touched yet.
                aNs[i + lN1] = l;
            }
        }

        return 0;
    }

    /**
     * Subtracts the one-word multiplier l times the n words of bN from aNs, starting at index i
     * and working in place, and returns aL1 minus the final borrow, masked to 32 bits. In
     * divideMagnitude aL1 is the word above the window, so a nonzero return means the multiplier
     * was too large. l == 0 returns aL1 untouched.
     */
    public static long subtractWithBorrow(long aL1, long[] aNs,
                                          int i, long[] bN,
                                          long l, long n) {
        long[] products = new long[2];
        if (l == 0L) {
            return aL1;
        }
        long borrow = 0L;
        for (int k = 0; (long)k < n; k++) {
            multiplyWords(products, l, bN[k]);
            aNs[i] -= borrow;
            aNs[i] &= 0xffffffffL;
            // After a masked subtraction, a result above 0xffffffff minus the subtrahend means it
            // wrapped below zero; for example 5 − 7 gives 0xfffffffe, which is above 0xfffffff8,
            // so a borrow of 1 is taken.
            if (aNs[i] > 0xffffffffL - borrow) {
                borrow = 1L;
            } else {
                borrow = 0L;
            }
            aNs[i] -= products[0];
            aNs[i] &= 0xffffffffL;
            if (aNs[i] > 0xffffffffL - products[0]) {
                borrow++;
            }
            borrow &= 0xffffffffL;
            // The borrow carried into the next word is the product's high word plus the wraps
            // counted for this word.
            borrow += products[1];
            borrow &= 0xffffffffL;
            i++;
        }
        aL1 -= borrow;
        aL1 &= 0xffffffffL;
        return aL1;
    }

    /**
     * True when the two-word product l·l2 exceeds the two-word value with high word l1 and low
     * word l3; divideMagnitude uses this to tell whether a trial quotient word is too large.
     */
    public static boolean isProductAbove(long l, long l1,
                                       long l2, long l3) {
        long[] products;
        multiplyWords(products = new long[2], l, l2);
        if (products[1] < l1) return false;
        if (products[1] > l1) return true;
        if (products[0] > l3) return true;
        return false;
    }

    /**
     * Divides the cN-word dividend cNs by the divisor dNs, writing the quotient to aNs and the
     * remainder to bNs; both are zeroed over cN words first. The divisor must be nonzero. dNs is
     * shifted left in place during the work and shifted back at the end.
     */
    public static int divideMagnitude(long[] aNs, long[] bNs,
                                      long[] cNs, int cN,
                                      long[] dNs, int dN) {
        long l1 = 0L;
        long l2 = 0L;
        long[] actual = new long[]{0, 0};
        clearMagnitude(aNs, cN);
        clearMagnitude(bNs, cN);
        int lN3 = significantLength(dNs, dN);
        int lN4 = cN;
        int lN5 = significantLength(cNs, lN4);
        int lN6 = lN5 - lN3;
        Assertions.check(lN3 > 0,
                    (selfClass == null) ?
                    (selfClass = LongArrayMath.class).getName() :
                       selfClass.getName());
        // A one-word divisor takes the word-by-word division, whose return value is the remainder.
        if (lN3 == 1) {
            bNs[0] = multiplyByWord(aNs, cNs, dNs[0], cN);
            return 0;
        }
        // The dividend has fewer significant words than the divisor, so the quotient stays 0 and
        // the remainder is the dividend.
        if (lN6 < 0) {
            copyMagnitude(bNs, cNs, cN);
            return 0;
        }
        // With equal lengths, a smaller dividend is the remainder, an equal one gives quotient 1
        // and remainder 0, and a larger one goes on to the general loop.
        if (lN6 == 0) {
            int i = compareMagnitude(cNs, dNs, lN3);
            if (i < 0) {
                copyMagnitude(bNs, cNs, cN);
                return 0;
            }
            if (i == 0) {
                setWord(aNs, 1, cN);
                return 0;
            }
        }
        // normalise the divisor so that its top word has the high bit set
        long l3 = 0;
        // l3 counts the leading zero bits of the divisor's top word, 0 to 31 because that word is
        // nonzero; for example, top word 0x00012345 gives 15.
        long l4 = 0x80000000L;
        while (l3 < 32L && (dNs[lN3-1] & l4) == 0L) {
            l3++;
            l4 >>>= 1;
        }
        shiftLeftBits(dNs, dNs, l3, lN3);
        // The dividend is shifted by the same amount into bNs, which then serves as the working
        // remainder; the bits pushed out of its top word become the extra high word kept in
        // actual[0].
        actual[0] = shiftLeftBits(bNs, cNs, l3, lN3+lN6);
        for (int j = lN6; j >= 0; j--) {
            int lN7;
            lN7 = 0;
            actual[1] = actual[0];
            actual[0] = bNs[j + lN3 - 1];

            long[] pl1 = {l1};
            long[] pl2 = {l2};
            // The trial quotient word is the top two window words, actual[1] high and actual[0]
            // low, divided by the divisor's top word, with the remainder going to l2.
            long l5 = divideWords(pl1, pl2, actual, dNs[lN3-1]);
            l1 = pl1[0];
            l2 = pl2[0];
            // When that division would not fit one word, the trial word is capped at 0xffffffff
            // and l2 becomes the lower window word plus the divisor's top word. If that sum wraps
            // past 32 bits, lN7 skips the refinement below.
            if (l5 != 0) {
                l1 = 0xffffffffL;
                l2 = (bNs[j + lN3 - 1] + dNs[lN3-1]) & 0xffffffffL;
                if (l2 < dNs[lN3-1]) lN7 = 1;
            }
            // The trial word is lowered, at most twice, while its product with the second divisor
            // word exceeds the remainder joined with the next dividend word; the second try
            // happens only if l2 did not wrap.
            if (l1 != 0 && lN7 == 0) {
                if (isProductAbove(l1, l2, dNs[lN3-2], bNs[j + lN3 - 2])) {
                    l1 = (l1 - 1) & 0xffffffffL;
                    l2 = (l2 + dNs[lN3-1]) & 0xffffffffL;
                    if (l2 >= dNs[lN3-1] &&
                        isProductAbove(l1, l2, dNs[lN3-2],
                                       bNs[j + lN3 - 2])) l1 = (l1 - 1) & 0xffffffffL;
                }
            }
            // The trial word times the divisor is subtracted from the window at j. A nonzero
            // returned top word means the trial word was still one too large, so it is decremented
            // and the divisor is added back once.
            long l6 = subtractWithBorrow(actual[1], bNs, j,
                                         dNs, l1, lN3);
            aNs[j] = l1;
            if (l6 != 0) {
                aNs[j] -= 1;
                aNs[j] &= 0xffffffffL;
                addWithCarry(bNs, j, bNs, dNs, lN3);
            }
            actual[0] = bNs[j + lN3 - 1];
        }
        // The remainder is shorter than the divisor, so the words above the divisor's length are
        // cleared.
        for (int k = lN3; k < lN6 + lN3; k++)
            bNs[k] = 0;
        // Undoes the normalisation shift on both the remainder and the divisor, which restores dNs
        // to its value on entry.
        shiftRightBits(bNs, bNs, l3, lN3);
        shiftRightBits(dNs, dNs, l3, lN3);
        return 0;
    }

    /**
     * Squares the n-word x into the 2·n words of prod, which is zeroed first and so must be a
     * different array from x. Row i adds x[i]² at word 2i and twice each x[i]·x[j] for j > i at
     * word i + j, keeping a three-word running carry.
     */
    public static int squareMagnitude(long[] prod, long[] x, int n) {
        long[] first = {0, 0};
        long[] second = {0, 0};
        int n2 = (n << 1) & 0xffffffff;

        for (int i = 0; i < n2; i++) {
            prod[i] = 0;
        }
        long borrow = 0;
        long lastIdx = (n2 - 1) & 0xffffffffL;

        for (int i = 0; i < n; i++) {
            int sqIdx = (i << 1) & 0xffffffff;
            multiplyWords(first, x[i], x[i]);
            first[0] += prod[sqIdx];
            first[0] &= 0xffffffffL;
            if (first[0] < prod[sqIdx]) {
                first[1] += 1;
                first[1] &= 0xffffffffL;
            }
            long carry = 0;
            // borrow holds the third carry word of the previous row, and lastIdx is the position
            // where that row stored its final word. The spare word is added to the carry leaving
            // that position, so it lands one word higher.
            if (sqIdx == lastIdx && borrow != 0) {
                first[1] += borrow;
                first[1] &= 0xffffffffL;
                if (first[1] < borrow) {
                    carry = 1;
                }
                borrow = 0;
            }
            prod[sqIdx] = first[0];
            second[0] = first[1];
            second[1] = carry;

            for (int j = i + 1; j < n; j++) {
                // cross products count twice: double the two-word product
                multiplyWords(first, x[j], x[i]);
                long shiftedOut = 0;
                // Bit 31 of the low word moves into the high word, and bit 31 of the high word
                // becomes overflow, the third carry word, because twice a two-word product can
                // need three words.
                if ((first[0] & 0x80000000L) != 0) {
                    shiftedOut = 1;
                }
                long overflow = 0;
                if ((first[1] & 0x80000000L) != 0) {
                    overflow = 1;
                }
                first[0] <<= 1;
                first[0] &= 0xffffffffL;
                first[1] <<= 1;
                first[1] &= 0xffffffffL;
                first[1] |= shiftedOut;
                first[0] += second[0];
                first[0] &= 0xffffffffL;
                if (first[0] < second[0]) {
                    first[1] += 1;
                    first[1] &= 0xffffffffL;
                    if (first[1] == 0) {
                        overflow = (overflow + 1) & 0xffffffffL;
                    }
                }
                first[1] += second[1];
                first[1] &= 0xffffffffL;
                if (first[1] < second[1]) {
                    overflow = (overflow + 1) & 0xffffffffL;
                }
                first[0] += prod[i+j];
                first[0] &= 0xffffffffL;
                if (first[0] < prod[i+j]) {
                    first[1] += 1;
                    first[1] &= 0xffffffffL;
                    if (first[1] == 0) {
                        overflow = (overflow + 1) & 0xffffffffL;
                    }
                }
                if ((i+j) == lastIdx && borrow != 0) {
                    first[1] += borrow;
                    first[1] &= 0xffffffffL;
                    if (first[1] < borrow) {
                        overflow = (overflow + 1) & 0xffffffffL;
                    }
                    borrow = 0;
                }
                prod[(i+j) & 0xffffffff] = first[0];
                second[0] = first[1];
                second[1] = overflow;
            }
            prod[(i+n) & 0xffffffff] = second[0];
            borrow = second[1];
            lastIdx = (i+n) & 0xffffffffL;
        }
        return 0;
    }

    /**
     * Compares the lowest aN words of two magnitudes from the top word down and returns 1 or −1,
     * or 0 when every word is equal or aN is 0.
     */
    public static int compareMagnitude(long[] aNs, long[] bNs, int aN) {
        if (aN == 0) return 0;
        do {
            if (aN-- <= 0) return 0;
            if (aNs[aN] > bNs[aN]) return 1;
        } while (aNs[aN] >= bNs[aN]);
        return -1;
    }

    /**
     * Returns the number of words up to and including the highest nonzero word among the first i;
     * for example {5, 0, 7, 0} with i = 4 gives 3, and all zeros give 0.
     */
    public static int significantLength(long[] aNs, int i) {
        do {
            if (i-- <= 0) return 0;
        } while (aNs[i] == 0);
        return i + 1;
    }

    public static void copyMagnitude(long[] aNs, long[] bNs, int aN) {
        System.arraycopy(bNs, 0, aNs, 0, aN);
    }

    public static void clearMagnitude(long[] aNs, int aN) {
        while (aN-- > 0)
            aNs[aN] = 0;
    }

    /**
     * Sets aNs to the single-word value aL over aN words; word 0 is written even when aN is 0 or
     * 1.
     */
    public static void setWord(long[] aNs, long aL, int aN) {
        for (int i = 1; i < aN; i++) {
            aNs[i] = 0;
        }
        aNs[0] = aL;
    }

    /**
     * Shifts the aN words of bNs left by aL bits into aNs and returns the bits pushed out of the
     * top word. aNs may be bNs because each word is read before it is written. aL of 32 or more
     * writes nothing and returns 0.
     */
    public static long shiftLeftBits(long[] aNs, long[] bNs,
                                     long aL, int aN) {
        if (aL >= 32L) return 0L;
        long mask = 0x80000000L;
        for (int i = 1; (long)i < aL; i++) {
            mask = (mask >>> 1) | mask;
        }
        // mask selects the top aL bits of a word. The loop leaves 0x80000000 for both aL = 0 and
        // aL = 1, so a zero shift needs an empty mask. For example, aL = 4 on 0xF0000001 returns
        // carry 0xF and stores 0x00000010 plus the carry from below.
        if (aL == 0L)
            mask = 0;
        int shiftedBits = 32 - (int)aL;
        long carry = 0L;
        for (int i = 0; i < aN; i++) {
            long lValue = (bNs[i] & mask) >>> shiftedBits;
            aNs[i] = carry | ((bNs[i] << (int)aL) & 0xffffffffL);
            carry = lValue;
        }
        return carry;
    }

    /**
     * The mirror of shiftLeftBits: it shifts right from the top word down and returns the bits
     * pushed out of word 0, placed at the top of a 32-bit word.
     */
    public static long shiftRightBits(long[] aNs, long[] bNs,
                                      long aL, int aN) {
        if (aL >= 32) return 0L;
        long mask = 1L;
        for (int i = 1; (long)i < aL; i++) {
            mask = ((mask << 1) & 0xffffffffL) | mask;
        }
        if (aL == 0L)
            mask = 0;
        int shiftedBits = 32 - (int)aL;
        long carry = 0L;
        while (aN-- > 0) {
            long lValue = ((bNs[aN] & mask) << shiftedBits) & 0xffffffffL;
            aNs[aN] = carry | (bNs[aN] >>> (int)aL);
            carry = lValue;
        }
        return carry;
    }

    /**
     * Divides the aN words of bNs by the single word aL into aNs and returns the remainder; when
     * aN or aL is 0 it returns 0 and writes nothing.
     */
    public static long multiplyByWord(long[] aNs, long[] bNs,
                                      long aL, int aN) {
        long[] tmp = { 0, 0 };
        if (aN == 0) return 0L;
        if (aL == 0) return 0L;
        int i = 0;
        long mask = 0x80000000L;
        // The divisor and the dividend are both shifted left by the divisor's leading-zero count
        // i, so divideWords gets a divisor with its top bit set; the bits shifted out of the
        // dividend start as the remainder.
        while (i < 32 && (aL & mask) == 0) {
            i++;
            mask >>>= 1;
        }

        long aL2;
        aL2 = (aL << i) & 0xffffffffL;
        long[] remainder = { shiftLeftBits(aNs, bNs, i, aN) };
        // Each step divides remainder:word by the divisor. The remainder is below the divisor, so
        // the quotient fits in one word.
        while (--aN >= 0) {
            tmp[1] = remainder[0];
            tmp[0] = aNs[aN];
            long[] pl1 = { aNs[aN] };
            divideWords(pl1, remainder, tmp, aL2);
            aNs[aN] = pl1[0];
        }
        // Shifting the remainder back by i undoes the normalisation. For example, 10 / 3 gives i =
        // 30 and divisor 0xC0000000; the shifted dividend is 2:0x80000000, which gives quotient 3
        // and remainder 0x40000000, and that remainder shifts back to 1.
        remainder[0] >>>= i;
        return remainder[0];
    }

    /**
     * Sets the cN words of aNs to bNs mod cNs, using dNs for the quotient and eNs for the full
     * remainder.
     */
    private static int multiplyAndCopy(
        long[] aNs,
        long[] bNs,
        int aN,
        long[] cNs,
        int cN,
        long[] dNs,
        long[] eNs) {
        divideMagnitude(dNs, eNs, bNs, aN, cNs, cN);
        copyMagnitude(aNs, eNs, cN);
        return 0;
    }

    /**
     * Computes aNs = bNs² mod cNs, with dNs as the 2·aN-word product buffer and eNs and fNs as
     * scratch.
     */
    private static int squareReduceStep(long[] aNs,
                                        long[] bNs,
                                        long[] cNs, int aN,
                                        long[] dNs,
                                        long[] eNs,
                                        long[] fNs) {
        squareMagnitude(dNs, bNs, aN);
        multiplyAndCopy(aNs, dNs, 2 * aN, cNs, aN, eNs, fNs);
        return 0;
    }

    /**
     * Computes aNs = bNs·cNs mod dNs, with eNs as the 2·aN-word product buffer and fNs and gNs as
     * scratch.
     */
    private static int multiplyReduceStep(long[] aNs,
                                          long[] bNs,
                                          long[] cNs,
                                          long[] dNs, int aN,
                                          long[] eNs,
                                          long[] fNs,
                                          long[] gNs) {
        multiplyMagnitude(eNs, bNs, cNs, aN);
        multiplyAndCopy(aNs, eNs, 2 * aN, dNs, aN, fNs, gNs);
        return 0;
    }

    /**
     * Computes result = base^exp mod modulus, all in size words, by left-to-right
     * square-and-multiply. exp must be nonzero, because a zero exponent leaves eNLast at 0 and the
     * bit search then reads exp[-1]. base is used as given, so exp = 1 returns base without
     * reducing it.
     */
    public static int modPow(long[] result, long[] base,
                             long[] exp, long[] modulus, int size) {
        long[] power = { 0L };
        int[] eNLast = { 0 };
        long[] localArray5;
        long[] localArray6;
        long[] localArray7;
        long[] localArray8;
        long[] localArray9;
        Assertions.check(size > 0,
                    (selfClass == null) ?
                    (selfClass = LongArrayMath.class).getName() :
                       selfClass.getName());
        localArray5 = newLongArray(2 * size);
        localArray6 = newLongArray(2 * size);
        localArray7 = newLongArray(2 * size);
        localArray8 = newLongArray(size);
        localArray9 = newLongArray(size);

        // The reductions use this copy as the divisor, so the modulus array itself is never
        // shifted.
        copyMagnitude(localArray8, modulus, size);

        eNLast[0] = significantLength(exp, size);

        // skip leading zero bits of the exponent's top word
        power[0] = 0x80000000L;
        // power finds the highest set bit of the top exponent word. shiftExponentBit then steps
        // past that bit, because starting the accumulator at base already accounts for it.
        while (power[0] > 0L && (exp[eNLast[0]-1] & power[0]) == 0L)
            power[0] >>>= 1;
        shiftExponentBit(power, eNLast);

        copyMagnitude(localArray9, base, size);
        while (eNLast[0] > 0) {
            squareReduceStep(localArray9, localArray9,
                             localArray8, size,
                             localArray5, localArray6, localArray7);
            // Each later bit, from high to low, squares the accumulator and then multiplies it by
            // base when the bit is 1. For example, exp = 5 (binary 101) goes base, then base²,
            // then base⁴ times base to give base⁵.
            if ((exp[eNLast[0]-1] & power[0]) != 0L) {
                multiplyReduceStep(localArray9, localArray9,
                                   base, localArray8, size, localArray5,
                                   localArray6, localArray7);
            }
            shiftExponentBit(power, eNLast);
        }
        copyMagnitude(result, localArray9, size);
        return 0;
    }

    /**
     * Forms the full 64-bit product of two words from their 16-bit halves, putting the low word in
     * aNs[0] and the high word in aNs[1]. For example, 0xFFFFFFFF · 0xFFFFFFFF wraps the middle
     * sum (carry 1) and gives 0xFFFFFFFE:00000001.
     */
    private static int multiplyWords(long[] aNs, long aL1, long aL2) {
        long lL1 = lowHalf(aL1);
        long lL2 = highHalf(aL1);
        long rL1 = lowHalf(aL2);
        long rL2 = highHalf(aL2);
        aNs[0] = lL1 * rL1;
        long cross1 = lL1 * rL2;
        long cross2 = lL2 * rL1;
        long carry = 0L;
        long mid = (cross1 + cross2) & 0xffffffffL;
        if (mid < cross2) {
            carry = 1;
        }
        carry = toHighHalf(carry) + highHalf(mid);
        long midLow = toHighHalf(mid);
        aNs[0] += midLow;
        aNs[0] &= 0xffffffffL;
        if (aNs[0] < midLow) {
            carry++;
        }
        aNs[1] = lL2 * rL2;
        aNs[1] += carry;
        aNs[1] &= 0xffffffffL;
        return 0;
    }

    /**
     * Subtracts the 16-bit digit aL times the word with halves aL2 (high) and aL3 (low) from the
     * two-word value aNs[1]:aNs[0]. A result below zero shows up as a nonzero upper half in aNs[1]
     * after wrapping.
     */
    private static void subtractProduct(long[] aNs,
                                        long aL,
                                        long aL2,
                                        long aL3) {
        long low = aL * aL3 & 0xffffffffL;
        long mid = aL * aL2 & 0xffffffffL;
        long subVal = toHighHalf(lowHalf(mid)) + low;
        subVal &= 0xffffffffL;
        aNs[0] = aNs[0] - subVal;
        aNs[0] &= 0xffffffffL;
        long upperSub = highHalf(mid);
        if (aNs[0] > 0xffffffffL - subVal) {
            aNs[1] -= 1;
        }
        aNs[1] = aNs[1] - upperSub;
        aNs[1] &= 0xffffffffL;
    }

    /**
     * Divides the two-word value in cNs by the normalised word aL in two
     * 16-bit digit steps; the quotient goes to aNs[0], the remainder to bNs[0].
     */
    private static long divideWords(long[] aNs, long[] bNs,
                                    long[] cNs, long aL) {
        long overflow = 0L;
        long[] tmp = { 0, 0 };
        // A divisor without its top bit set gives quotient 0, remainder 0 and return value
        // 0xffffffff; the digit steps below depend on that bit being set.
        boolean unnormalized = (aL & 0x80000000L) == 0L;
        if (unnormalized) {
            Assertions.check((aL & 0x80000000L) == 0,
                        (selfClass == null) ?
                        (selfClass = LongArrayMath.class).getName() +
                        ".spDivide: normalisation" :
                           selfClass.getName() + ".spDivide: normalisation");
            bNs[0] = 0;
            aNs[0] = 0;
            return 0xffffffffL;
        }

        long aL1 = lowHalf(aL);
        long aL2 = highHalf(aL);
        long l1 = lowHalf(cNs[0]);
        long l2 = highHalf(cNs[0]);
        long l3 = lowHalf(cNs[1]);
        long l4 = highHalf(cNs[1]);

        // overflow ends up 1 exactly when the high word cNs[1] is at least the divisor, so the
        // quotient would not fit one word; in that case the high word is reduced by the divisor
        // first.
        if (l4 < aL2)
            overflow = 0;
        else overflow = 1;
        if (overflow > 0 && aL1 > (toHighHalf(l4 - aL2 & 0xffffffffL) | l3))
            overflow = 0;

        tmp[1] = 0;
        tmp[0] = cNs[1];
        if (overflow > 0) {
            subtractProduct(tmp, 1, aL2, aL1);
            if (highHalf(tmp[1]) != 0) {
                overflow = 0;
                tmp[0] += aL;
                tmp[0] &= 0xffffffffL;
                tmp[1] = 0;
            }
        }

        // The first quotient digit estimates the high 32 bits divided by the divisor's upper half,
        // with l6 holding the remainder of that estimate.
        long l5 = tmp[0] / aL2;
        long l6 = (tmp[0] - (l5 * aL2 & 0xffffffffL)) & 0xffffffffL;
        long l7 = toHighHalf(l6) | l2;
        // The estimate is lowered, at most twice, when it reaches 65536 or when its product with
        // the divisor's lower half exceeds the remainder joined with the next dividend half.
        if (l5 == 65536 || (l5 * aL1 & 0xffffffffL) > l7) {
            l5--;
            l5 &= 0xffffffffL;
            l6 = (l6 + aL2) & 0xffffffffL;
            l7 = toHighHalf(l6) | l2;
            if (l6 < 65536 && (l5 * aL1 & 0xffffffffL) > l7) {
                l5--;
                l5 &= 0xffffffffL;
            }
        }

        // tmp becomes the 48-bit value tmp[0]·65536 + l2 split over two words. If subtracting the
        // digit times the divisor leaves it negative, the digit was one too large, so the digit is
        // decremented and the divisor is added back.
        tmp[1] = highHalf(tmp[0]);
        tmp[0] = toHighHalf(lowHalf(tmp[0])) | l2;
        subtractProduct(tmp, l5, aL2, aL1);
        if (highHalf(tmp[1]) != 0) {
            l5--;
            l5 &= 0xffffffffL;
            tmp[0] += aL;
            tmp[0] &= 0xffffffffL;
            tmp[1] = 0;
        }

        aNs[0] = toHighHalf(l5);
        // The second digit repeats the same steps with the lowest dividend half l1 and fills the
        // low 16 bits of the quotient.
        l5 = tmp[0] / aL2;
        l6 = (tmp[0] - (l5 * aL2 & 0xffffffffL)) & 0xffffffffL;
        l7 = toHighHalf(l6) | l1;
        if (l5 == 65536 || (l5 * aL1 & 0xffffffffL) > l7) {
            l5--;
            l5 &= 0xffffffffL;
            l6 = (l6 + aL2) & 0xffffffffL;
            l7 = toHighHalf(l6) | l1;
            if (l6 < 65536 &&
                (l5 * aL1 & 0xffffffffL) > l7)
            {
                l5--;
                l5 &= 0xffffffffL;
            }
        }

        tmp[1] = highHalf(tmp[0]);
        tmp[0] = toHighHalf(lowHalf(tmp[0])) | l1;

        subtractProduct(tmp, l5, aL2, aL1);
        if (highHalf(tmp[1]) != 0) {
            l5--;
            l5 &= 0xffffffffL;
            tmp[0] += aL;
            tmp[0] &= 0xffffffffL;
            tmp[1] = 0;
        }

        aNs[0] = (aNs[0] | lowHalf(l5));
        bNs[0] = tmp[0];
        return overflow;
    }

    /**
     * lowHalf and highHalf take the low and high 16-bit halves of a 32-bit word; toHighHalf moves
     * a half into the upper half and keeps 32 bits.
     */
    private static long lowHalf(long aL) {
        return 0xffffL & aL;
    }

    private static long highHalf(long aL) {
        return 0xffffL & aL >>> 16;
    }

    private static long toHighHalf(long aL) {
        return 0xffffffffL & aL << 16;
    }

    /**
     * Moves the bit mask one bit lower. After bit 0 it wraps to bit 31 of the next lower word and
     * decrements the word count, which reaches 0 once every bit has been used.
     */
    private static void shiftExponentBit(long[] aNs, int[] bNs) {
        if (aNs[0] == 1L) {
            aNs[0] = 0x80000000L;
            bNs[0]--;
        } else {
            aNs[0] = aNs[0] >>> 1;
        }
    }

  /**
   * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError with the same
   * message.
   */
  public static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
