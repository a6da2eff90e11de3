package unnamed;

// UTF-16 big-endian, the byte order CharsetCodec.encodeUtf16 writes
public final class Utf16Codec extends CharsetCodec
{
    public final String decode(final byte[] bytes, final int offset, final int length) {
        // An odd length drops the last byte: 5 bytes give 2 chars. Surrogate pairs pass through as
        // two chars.
        final char[] chars = new char[length / 2];
        for (int i = 0, pos = offset; i < chars.length; i++, pos += 2) {
            chars[i] = (char) ((bytes[pos] & 0xFF) << 8 | (bytes[pos + 1] & 0xFF));
        }
        return new String(chars);
    }
    
    public final int getMaxBytesPerChar() {
        return 2;
    }
    
    public final int getMinBytesPerChar() {
        return 2;
    }
}
