package unnamed;

// standard Base64 (RFC 4648 alphabet, '=' padding) over char arrays; white space is skipped when decoding
public final class Base64Codec {

    private static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private Base64Codec() {
    }

    private static int valueOf(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        return -1;
    }

    private static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    // the number of bytes the text decodes to
    public static int decodedLength(char[] in) {
        int digits = 0;
        for (int i = 0; i < in.length; i++) {
            if (valueOf(in[i]) >= 0) {
                digits++;
            }
        }
        return digits * 6 / 8;
    }

    // decodes the text into out; returns 0 on success, -1 on a character outside the alphabet
    public static int decode(char[] in, byte[] out) {
        int bits = 0;
        int bitCount = 0;
        int pos = 0;
        for (int i = 0; i < in.length; i++) {
            char c = in[i];
            if (isSpace(c)) {
                continue;
            }
            if (c == '=') {
                break;
            }
            int v = valueOf(c);
            if (v < 0) {
                return -1;
            }
            bits = (bits << 6) | v;
            bitCount += 6;
            if (bitCount >= 8) {
                bitCount -= 8;
                out[pos++] = (byte) (bits >> bitCount);
            }
        }
        return 0;
    }

    public static int encodedLength(int length) {
        return (length + 2) / 3 * 4;
    }

    // encodes the bytes into out with padding; returns the number of chars written
    public static int encode(byte[] in, char[] out) {
        int pos = 0;
        for (int i = 0; i < in.length; i += 3) {
            int b0 = in[i] & 0xFF;
            int b1 = i + 1 < in.length ? in[i + 1] & 0xFF : 0;
            int b2 = i + 2 < in.length ? in[i + 2] & 0xFF : 0;
            out[pos++] = ALPHABET[b0 >> 2];
            out[pos++] = ALPHABET[((b0 & 3) << 4) | (b1 >> 4)];
            out[pos++] = i + 1 < in.length ? ALPHABET[((b1 & 15) << 2) | (b2 >> 6)] : '=';
            out[pos++] = i + 2 < in.length ? ALPHABET[b2 & 63] : '=';
        }
        return pos;
    }
}
