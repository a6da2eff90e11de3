package unnamed;

/**
 * Inflates a deflate (RFC 1951) stream held in a byte range, with the zlib
 * (RFC 1950) header and Adler-32 trailer when asked: the ZlibBitmapData of
 * DefineBitsLossless. Stored, fixed and dynamic Huffman blocks are read; the
 * output is produced as it is asked for, through a 32K window.
 */
public final class ZlibInflater {

    /**
     * Base match lengths for length symbols 257 to 285, paired with LENGTH_EXTRA: symbol 265 is 11
     * plus 1 extra bit, giving 11 or 12.
     */
    private static final int[] LENGTH_BASE = {
        3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
        35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258
    };
    private static final int[] LENGTH_EXTRA = {
        0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
        3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0
    };
    /**
     * Distance symbol d covers DIST_BASE[d] plus DIST_EXTRA[d] extra bits. Symbol 29 reaches 24577
     * + 8191 = 32768, the window size.
     */
    private static final int[] DIST_BASE = {
        1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
        257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577
    };
    private static final int[] DIST_EXTRA = {
        0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
        7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13
    };
    /**
     * The order in which the code-length code's lengths are sent; unsent entries stay 0.
     */
    private static final int[] CODE_LENGTH_ORDER = {
        16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15
    };

    private static final int HEADER = 0;
    private static final int STORED = 1;
    private static final int CODES = 2;
    private static final int DONE = 3;

    private byte[] input;
    private int position;
    private int end;
    private int bitBuffer;
    private int bitCount;
    private boolean zlib;

    /**
     * Holds the last 32K of output; positions wrap by masking with 0x7FFF.
     */
    private byte[] window = new byte[32768];
    private int windowPosition;
    private int state;
    private boolean lastBlock;
    private int storedLength;
    private int copyLength;
    private int copyDistance;
    /**
     * Sticky: once set, every read returns -1.
     */
    private boolean failed;
    private long adler = 1L;

    // Huffman tables of the current block: code counts per length and the symbols in code order
    private short[] literalCount = new short[16];
    private short[] literalSymbol = new short[288];
    private short[] distanceCount = new short[16];
    private short[] distanceSymbol = new short[30];

    public ZlibInflater(byte[] buffer, int offset, int length, boolean zlibHeader) {
        this.input = buffer;
        this.position = offset;
        this.end = offset + length;
        this.zlib = zlibHeader;
        this.state = HEADER;
        if (zlibHeader) {
            try {
                int cmf = bits(8);
                int flg = bits(8);
                // Compression method must be 8 (deflate), the 16-bit header must be divisible by
                // 31, and a preset dictionary (bit 0x20) is refused.
                if ((cmf & 0x0F) != 8 || ((cmf << 8) | flg) % 31 != 0 || (flg & 0x20) != 0) {
                    fail();
                }
            } catch (IllegalArgumentException e) {
                failed = true;
                state = DONE;
            }
        }
    }

    /**
     * Fills dst[0..n) with the next inflated bytes. Returns the count
     * delivered, which is short of n only at the end of the stream, or -1
     * when the data is corrupt.
     */
    public final int read(byte[] dst, int n) {
        int done = 0;
        try {
            while (done < n && !failed) {
                // Copies byte by byte through the window, so a distance shorter than the length
                // repeats output: distance 1 with length 5 writes one byte five times.
                if (copyLength > 0) {
                    dst[done++] = put(window[(windowPosition - copyDistance) & 0x7FFF]);
                    copyLength--;
                } else if (state == STORED) {
                    if (storedLength == 0) {
                        state = lastBlock ? DONE : HEADER;
                    } else {
                        if (position >= end) {
                            fail();
                        }
                        dst[done++] = put(input[position++]);
                        storedLength--;
                    }
                } else if (state == CODES) {
                    int symbol = decode(literalCount, literalSymbol);
                    if (symbol < 256) {
                        dst[done++] = put((byte) symbol);
                    } else if (symbol == 256) {
                        state = lastBlock ? DONE : HEADER;
                    } else {
                        symbol -= 257;
                        // Symbols 286 and 287 have codes in the fixed table but no length entry.
                        if (symbol >= 29) {
                            fail();
                        }
                        copyLength = LENGTH_BASE[symbol] + bits(LENGTH_EXTRA[symbol]);
                        int d = decode(distanceCount, distanceSymbol);
                        if (d >= 30) {
                            fail();
                        }
                        copyDistance = DIST_BASE[d] + bits(DIST_EXTRA[d]);
                    }
                } else if (state == HEADER) {
                    readBlockHeader();
                } else {
                    break;
                }
            }
            // The Adler-32 trailer is checked once the last block is finished; checkTrailer clears
            // zlib so the check runs only once.
            if (state == DONE && zlib && copyLength == 0) {
                checkTrailer();
            }
        } catch (IllegalArgumentException e) {
            failed = true;
            state = DONE;
        }
        if (failed) {
            return -1;
        }
        return done;
    }

    public final void close() {
        input = null;
        window = null;
        state = DONE;
    }

    private byte put(byte b) {
        window[windowPosition & 0x7FFF] = b;
        windowPosition++;
        if (zlib) {
            adler = Adler32Checksum.update(adler, window, (windowPosition - 1) & 0x7FFF, 1);
        }
        return b;
    }

    private void checkTrailer() {
        bitBuffer = 0;
        bitCount = 0;
        long expected = 0;
        // The trailer is 4 bytes, most significant first.
        for (int i = 0; i < 4; i++) {
            if (position >= end) {
                fail();
            }
            expected = (expected << 8) | (input[position++] & 0xFF);
        }
        zlib = false;
        if (expected != adler) {
            fail();
        }
    }

    private static void fail() {
        throw new IllegalArgumentException("inflate: bad data");
    }

    /**
     * Bits are taken least significant first. Bytes are fetched only as needed, so fewer than 8
     * bits stay buffered.
     */
    private int bits(int need) {
        while (bitCount < need) {
            if (position >= end) {
                fail();
            }
            bitBuffer |= (input[position++] & 0xFF) << bitCount;
            bitCount += 8;
        }
        int value = bitBuffer & ((1 << need) - 1);
        bitBuffer >>>= need;
        bitCount -= need;
        return value;
    }

    /**
     * Canonical decoding, one bit at a time with the most significant code bit first; fails when
     * no code of up to 15 bits matches.
     */
    private int decode(short[] count, short[] symbol) {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len < 16; len++) {
            code |= bits(1);
            int c = count[len];
            if (code - c < first) {
                return symbol[index + (code - first)];
            }
            index += c;
            first += c;
            first <<= 1;
            code <<= 1;
        }
        fail();
        return -1;
    }

    // builds the canonical code of the given lengths; returns false when it is over-subscribed
    private static boolean build(short[] count, short[] symbol, byte[] lengths, int offset, int n) {
        for (int len = 0; len < 16; len++) {
            count[len] = 0;
        }
        for (int s = 0; s < n; s++) {
            count[lengths[offset + s]]++;
        }
        // left counts the codes still unused at each length; a negative value means more codes
        // than fit. Incomplete codes are accepted.
        int left = 1;
        for (int len = 1; len < 16; len++) {
            left <<= 1;
            left -= count[len];
            if (left < 0) {
                return false;
            }
        }
        // offs[len] is where symbols of that length start in code order; within a length, symbols
        // stay in ascending order.
        int[] offs = new int[16];
        for (int len = 1; len < 15; len++) {
            offs[len + 1] = offs[len] + count[len];
        }
        for (int s = 0; s < n; s++) {
            if (lengths[offset + s] != 0) {
                symbol[offs[lengths[offset + s]]++] = (short) s;
            }
        }
        return true;
    }

    private void readBlockHeader() {
        lastBlock = bits(1) == 1;
        int type = bits(2);
        if (type == 0) {
            // bits() keeps fewer than 8 buffered bits, all from the last byte read, so clearing
            // them moves to the byte boundary where stored data starts.
            bitBuffer = 0;
            bitCount = 0;
            if (position + 4 > end) {
                fail();
            }
            int len = (input[position] & 0xFF) | (input[position + 1] & 0xFF) << 8;
            int nlen = (input[position + 2] & 0xFF) | (input[position + 3] & 0xFF) << 8;
            position += 4;
            // NLEN must be the one's complement of LEN; both are little-endian.
            if (len != (~nlen & 0xFFFF)) {
                fail();
            }
            storedLength = len;
            state = STORED;
        } else if (type == 1) {
            // Fixed codes: literals 0-143 get 8 bits, 144-255 get 9, 256-279 get 7 and 280-287 get
            // 8; all 30 distance codes get 5 bits.
            byte[] lengths = new byte[320];
            int s = 0;
            for (; s < 144; s++) {
                lengths[s] = 8;
            }
            for (; s < 256; s++) {
                lengths[s] = 9;
            }
            for (; s < 280; s++) {
                lengths[s] = 7;
            }
            for (; s < 288; s++) {
                lengths[s] = 8;
            }
            for (; s < 318; s++) {
                lengths[s] = 5;
            }
            build(literalCount, literalSymbol, lengths, 0, 288);
            build(distanceCount, distanceSymbol, lengths, 288, 30);
            state = CODES;
        } else if (type == 2) {
            readDynamicTables();
            state = CODES;
        } else {
            fail();
        }
    }

    private void readDynamicTables() {
        int nlen = bits(5) + 257;
        int ndist = bits(5) + 1;
        int ncode = bits(4) + 4;
        if (nlen > 286 || ndist > 30) {
            fail();
        }
        byte[] lengths = new byte[320];
        for (int i = 0; i < ncode; i++) {
            lengths[CODE_LENGTH_ORDER[i]] = (byte) bits(3);
        }
        short[] codeCount = new short[16];
        short[] codeSymbol = new short[19];
        if (!build(codeCount, codeSymbol, lengths, 0, 19)) {
            fail();
        }
        byte[] codes = new byte[320];
        int index = 0;
        // Literal and distance lengths form one sequence, so a repeat may cross from one table
        // into the other.
        while (index < nlen + ndist) {
            int symbol = decode(codeCount, codeSymbol);
            if (symbol < 16) {
                codes[index++] = (byte) symbol;
            } else {
                int len = 0;
                int repeat;
                // 16 repeats the previous length 3-6 times; 17 writes 3-10 zeros and 18 writes
                // 11-138 zeros.
                if (symbol == 16) {
                    if (index == 0) {
                        fail();
                    }
                    len = codes[index - 1];
                    repeat = 3 + bits(2);
                } else if (symbol == 17) {
                    repeat = 3 + bits(3);
                } else {
                    repeat = 11 + bits(7);
                }
                if (index + repeat > nlen + ndist) {
                    fail();
                }
                while (repeat-- > 0) {
                    codes[index++] = (byte) len;
                }
            }
        }
        // The end-of-block symbol 256 must have a code, or the block could never end.
        if (codes[256] == 0) {
            fail();
        }
        if (!build(literalCount, literalSymbol, codes, 0, nlen)) {
            fail();
        }
        if (!build(distanceCount, distanceSymbol, codes, nlen, ndist)) {
            fail();
        }
    }
}
