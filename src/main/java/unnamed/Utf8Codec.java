package unnamed;

import java.io.UnsupportedEncodingException;

public final class Utf8Codec extends CharsetCodec
{
    public final String decode(final byte[] bytes, final int offset, final int length) {
        try {
            return new String(bytes, offset, length, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            return null;
        }
    }
    
    public final int getMaxBytesPerChar() {
        // One Java char encodes to at most 3 bytes; a surrogate pair takes 4 for two chars.
        return 3;
    }
    
    public final int getMinBytesPerChar() {
        return 1;
    }
}
