/*
 * Decodes bytes as ISO-8859-1 text with one byte per character, so both byte limits are 1; decode
 * returns null if the platform lacks that encoding.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class Latin1Decoder extends CharsetCodec
{
    public final String decode(final byte[] bytes, final int offset, final int length) {
        try {
            return new String(bytes, offset, length, "ISO-8859-1");
        }
        catch (UnsupportedEncodingException ex) {
            return null;
        }
    }
    
    public final int getMaxBytesPerChar() {
        return 1;
    }
    
    public final int getMinBytesPerChar() {
        return 1;
    }
}
