/*
 * Escapes the five XML special characters as entities when encoding text into a byte array, and
 * predicts the byte size of that escaped output. Sizes and write offsets scale the character count
 * by the target codec's minimum bytes per character.
 */
package unnamed;

public final class MarkupMeasure {
    public MarkupMeasure() {
    }

    public static int measure(String text, int codec) {
        int size = TextUtils.measureText(text, codec);
        int length = text.length();

        // add the extra length of the entity each special character is escaped to
        for (int i = 0; i < length; ++i) {
            // Each addition is the entity length minus the one character it replaces; for example
            // '&' becomes "&amp;", five characters, so four are added.
            switch (text.charAt(i)) {
                case '"':
                    size += 5;
                    break;
                case '&':
                    size += 4;
                    break;
                case '\'':
                    size += 5;
                    break;
                case '<':
                case '>':
                    size += 3;
                    break;
                default:
            }
        }

        return size * CharsetCodec.getCodec(codec).getMinBytesPerChar();
    }

    public static int write(String text, byte[] dst, int offset, int codec) {
        // The whole escaped string is built first so it can be encoded in one call.
        StringBuffer buffer = new StringBuffer();
        int len = text.length();


        for (int i = 0; i < len; ++i) {
            char ch;
            switch (ch = text.charAt(i)) {
                case '"':
                    buffer.append("&quot;");
                    break;
                case '&':
                    buffer.append("&amp;");
                    break;
                case '\'':
                    buffer.append("&apos;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                default:
                    buffer.append(ch);
            }
        }

        // Returns the offset just past the escaped text, so calls can be chained into the same
        // array.
        return writeText(buffer.toString(), dst, offset, codec);
    }

    public static int writeText(String text, byte[] dst, int offset, int codec) {
        return offset + CharsetCodec.getCodec(TextUtils.utf16CodecId()).encode(text, dst, offset, codec).count * CharsetCodec.getCodec(codec).getMinBytesPerChar();
    }

    public static int writeChar(char ch, byte[] dst, int offset, int codec) {
        CharsetCodec.getCodec(TextUtils.utf16CodecId()).encode((new StringBuffer()).append(ch).append("").toString(), dst, offset, codec);
        // The returned offset moves by one minimum character width, however many bytes the char
        // actually encodes to.
        return offset + CharsetCodec.getCodec(codec).getMinBytesPerChar();
    }
}
