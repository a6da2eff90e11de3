/*
 * Shared codec instances plus encoding helpers. Index 0 is UTF-8, 1 is Latin-1 and 2 is UTF-16,
 * both in getCodec and in encode. encode returns an empty result for 3, 4 or any other index.
 * UTF-8 and Latin-1 go through String.getBytes with the charset name, while UTF-16 is written
 * big-endian by hand. Subclasses supply decode and the per-character byte widths. In every encoder
 * a null destination means only the count is computed.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Converter between Java (UCS-2) strings and octet-oriented Unicode encodings.
 */
public abstract class CharsetCodec {

    private static final Utf16Codec utf16Codec = new Utf16Codec();
    private static final Utf8Codec utf8Codec = new Utf8Codec();
    private static final Latin1Decoder latin1Codec = new Latin1Decoder();

    public static CharsetCodec getCodec(final int codec) {
        // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        final CharsetCodec[] codecs = {utf8Codec, latin1Codec, utf16Codec};
        return codecs[codec];
    }

    public abstract String decode(byte[] buffer, int offset, int length);

    public final EncodeResult encode(
            String source, byte[] dest, int offset, int codec) {
        EncodeResult result;
        switch (codec) {
            case 0:
                result = encodeUtf8(source, dest, offset);
                break;

            case 1:
                result = encodeLatin1(source, dest, offset);
                break;

            case 2:
                result = encodeUtf16(source, dest, offset);
                break;

            case 3:
                result = emptyResult();
                break;

            case 4:
                result = nullResult();
                break;

            default:
                result = newEmptyResult();
                break;
        }

        return result;
    }

    public final EncodeResult encodeUtf8(
            String source, byte[] dest, int offset) {
        return encodeWithCharset(source, dest, offset,
                "UTF-8", utf8Codec.getMinBytesPerChar());
    }

    public final EncodeResult encodeLatin1(
            String source, byte[] dest, int offset) {
        return encodeWithCharset(source, dest, offset,
                "ISO-8859-1", latin1Codec.getMinBytesPerChar());
    }

    public final EncodeResult emptyResult() {
        return newEmptyResult();
    }

    /**
     * Encodes the source string using UTF-16BE encoding, or simply computes the
     * size that would result from the encoding, if the destination buffer is
     * null.
     */
    public static EncodeResult encodeUtf16(
            String source, byte[] dest, int offset) {
        final EncodeResult result = new EncodeResult();

        final int length = source.length();
        if (dest != null) {
            // Each char is written as its high byte and then its low byte, so dest needs offset +
            // 2 × length bytes. For example, 'A' (0x0041) becomes 0x00, 0x41.
            for (int i = 0, pos = offset; i < length; i++) {
                char c = source.charAt(i);
                dest[pos++] = (byte) (c >>> 8);
                dest[pos++] = (byte) c;
            }
        }

        // The count is in chars, not bytes, and surrogate pairs count as two.
        result.count = length;

        return result;
    }

    public final EncodeResult nullResult() {
        return newEmptyResult();
    }

    private static EncodeResult newEmptyResult() {
        return new EncodeResult();
    }

    public abstract int getMaxBytesPerChar();

    public abstract int getMinBytesPerChar();

    public static short swapBytes16(final short value) {
        // Masking after the shift stops sign extension from filling the high byte. For example,
        // 0x1234 gives 0x3400 | 0x12 = 0x3412, and 0xABCD gives 0xCDAB.
        return (short) (value << 8 | value >> 8 & 0xFF);
    }

    public static void copySwapped(final byte[] dest,
            int destOffset, final byte[] source, int sourceOffset, final int count) {
        // Reads count big-endian 16-bit units from source and writes each one byte-swapped, that
        // is little-endian. Both offsets advance by 2 per unit: 0x12,0x34 becomes 0x34,0x12.
        for (int end = sourceOffset + count * 2, i = sourceOffset; i < end; i += 2, destOffset += 2) {
            final short value = (short) ((short) (source[i] << 8) | source[i + 1] & 0xFF);
            final short swapped = swapBytes16(value);
            dest[destOffset] = (byte) (swapped >>> 8);
            dest[destOffset + 1] = (byte) swapped;
        }
    }

    public static EncodeResult encodeWithCharset(
            String source, byte[] dest, int offset,
            String charset, int minBytesPerChar) {
        EncodeResult result = new EncodeResult();

        try {
            // The whole encoding is built even when dest is null. An unsupported charset name is
            // swallowed, and the result is returned as constructed.
            byte[] buffer = source.getBytes(charset);
            if (dest != null) {
                System.arraycopy(buffer, 0, dest, offset, buffer.length);
            }

            // The count is bytes divided by the codec's minimum width. With a width of 1, "é" in
            // UTF-8 gives 2 bytes and a count of 2.
            result.count = buffer.length / minBytesPerChar;
        } catch (UnsupportedEncodingException e) {
        }

        return result;
    }
}
