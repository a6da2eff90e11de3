package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class BitArray
{
    /**
     * Shrinks the logical word count, clearing the dropped words, or grows
     * the storage to hold newCount words. Always returns 0.
     */
    private int resize(int newCount)
    {
        if (newCount < this.wordCount) {
            for (int i = newCount; i < this.wordCount; i++) {
                this.words[i] = 0L;
            }
            this.wordCount = newCount;
            return 0;
        }
        if (this.words.length < newCount) {
            long[] tmp = new long[newCount];
            // Only live words are copied; the rest of the new array starts at zero.
            System.arraycopy(this.words, 0, tmp, 0, this.wordCount);
            this.words = tmp;
        }
        return 0;
    }

    /**
     * Reads as many 32-bit words as byteLength bytes need and masks the last
     * word down to that bit length.
     */
    public final int readFrom(DataInput in, int byteLength)
        throws EOFException, IOException
    {
        // Worked example: 5 bytes give 40 bits and (40 + 31) / 32 = 2 words, so a partial word
        // counts as a whole one.
        int bits = byteLength * 8;
        int wordLength = (bits + 32 - 1) / 32;
        // Growing keeps the existing words, so readFrom rewrites every word it will keep.
        resize(wordLength);

        for (int i = 0; i < wordLength; ++i) {
            // The 0xFFFFFFFFL mask keeps each int unsigned, so a negative int never fills the
            // upper 32 bits of the long.
            this.words[i] = in.readInt() & 0xFFFFFFFFL;
        }

        // Mask gets shift + 1 low bits: 40 bits give shift 7 and mask 0xFF, while 32 bits give
        // shift 31 and a full 32-bit mask.
        int shift = (bits - 1) % 32;
        long mask = 1L;
        for (int i = 0; i < shift; ++i) mask = (mask << 1) | mask;
        this.words[wordLength - 1] &= mask;
        this.wordCount = wordLength;
        return 0;
    }

    /** Writes each word as a 32-bit int and returns the number of bytes written. */
    public final int writeTo(DataOutput out) throws IOException
    {
        int bytes = 0;
        for (int i = 0; i < this.wordCount; ++i)
            out.writeInt((int)this.words[i]);
        // Only the low 32 bits of each word are written, 4 bytes per word.
        return this.wordCount * 4;
    }

    public final int compare(BitArray other)
    {
        int aMax = this.wordCount;
        int bMax = other.wordCount;
        // When the word counts differ, significant lengths decide first; magnitudes are compared
        // only over an equal length.
        if (aMax != bMax) {
            aMax = LongArrayMath.significantLength(this.words, this.wordCount);
            bMax = LongArrayMath.significantLength(other.words, other.wordCount);
            if (aMax > bMax) {
                return 1;
            }
            if (aMax < bMax) {
                return -1;
            }
        }

        return LongArrayMath.compareMagnitude(this.words, other.words, aMax);
    }

    /**
     * Brings all operands to a common word length, computes the result into
     * this value and trims its word count.
     */
    public final int combine(BitArray exponent, BitArray modulus, BitArray scratch)
    {
        // Ensure proper word length.
        int newSize = Math.max(modulus.wordCount, scratch.wordCount);
        newSize = Math.max(exponent.wordCount, newSize);
        // All four operands get the same length because modPow takes a single word count.
        resize(newSize);
        exponent.resize(newSize);
        modulus.resize(newSize);
        scratch.resize(newSize);

        // Invoke the pow operation and assign this object to the result.
        int n2 = LongArrayMath.modPow(this.words, exponent.words, modulus.words,
                                      scratch.words, newSize);
        // Trimmed to significant words, so the count can end below newSize.
        this.wordCount = LongArrayMath.significantLength(this.words, newSize);
        return n2;
    }

    private long[] words = LongArrayMath.newLongArray(1);

    private int wordCount;
}
