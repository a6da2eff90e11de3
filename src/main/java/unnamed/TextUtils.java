package unnamed;

public final class TextUtils {
    public static String asString(final String s) {
        return s;
    }

    public static String nullString() {
        return null;
    }

    /**
     * It finds the index of the first byte which matches {@code term}, starting
     * from the beginning of the buffer up to (but not including) {@code limit}.
     * 
     * @param data the buffer to search
     * @param term the byte to find
     * @param limit the number of bytes to scan
     * @return the matching index, or -1 if not found
     */
    public static int indexOfByte(final byte[] data, final char term, final int limit) {
        // limit must not exceed data.length. term is compared with a signed byte, so a term of
        // 0x80 or above never matches.
        for (int i = 0; i < limit; i++) {
            if (data[i] == term) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Helper method that returns a single space string constant.
     */
    public static String space() {
        return " ";
    }

    /**
     * Tests whether the given character is a line terminator.
     * 
     * @param c character to test
     * @return true if it matches a known line terminator, false otherwise
     */
    public static boolean isNewline(char c) {
        // isWhitespace differs: it includes tab but not form feed, 0x0085, 0x2028 or 0x2029.
        return c == '\n' || c == '\r' || c == 0x0C
            || c == 0x0085 || c == 0x2028 || c == 0x2029;
    }

    /**
     * Tests whether the character is a space.
     * 
     * Only returns true for the ASCII space char (0x20).
     * Newlines, tabs, and other whitespace are not considered.
     * 
     * @param c the character to test
     * @return true if it is a space, false otherwise
     */
    public static boolean isSpace(char c) {
        return c == ' ';
    }

    /**
     * Tests whether a character is whitespace.
     * 
     * Considers carriage return, line feed, tab, and space as whitespace.
     * 
     * @param c the character to test
     * @return true if it is whitespace, false otherwise
     */
    public static boolean isWhitespace(final char c) {
        return c == '\r' || c == '\n' || c == '\t' || c == ' ';
    }

    /**
     * Measures the given text in the encoding given by {@code encoding}.
     * 
     * @param text     the text string to measure
     * @param encoding the CharsetCodec.getCodec id of the encoding
     * @return the length of the encoded text, in code units of that encoding
     */
    public static int measureText(final String text, final int encoding) {
        // The UTF-16 codec is always used. encoding goes in as encode's last argument, and with a
        // null buffer only the returned count is read.
        final CharsetCodec codec = CharsetCodec.getCodec(utf16CodecId());
        return codec.encode(text, null, 0, encoding).count;
    }

    /**
     * The CharsetCodec.getCodec id of UTF-16: 2.
     */
    public static int utf16CodecId() {
        return 2;
    }

    /**
     * Returns a constant value of 1.
     */
    public static int getModeOne() {
        return 1;
    }

    public static int indexOfOrEnd(final String text, final int startIndex, final String search) {
        // Returns text.length() when search is absent, so the result can serve as an exclusive
        // end. For example, ("a,b", 0, ";") gives 3.
        return text.indexOf(search, startIndex) == -1 ? text.length() : text.indexOf(search, startIndex);
    }

    public static char toChar(final int code) {
        // Keeps only the low 16 bits. For example, 0x10041 gives 'A' (0x41).
        return (char) code;
    }
}
