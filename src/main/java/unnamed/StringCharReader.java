/*
 * Reader over a fixed String that copies characters in chunks of at most the requested length and
 * returns -1 once all have been read; close does nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class StringCharReader extends Reader
{

    private int pos;
    private int len;
    private final String text;
    
    public StringCharReader(final String text) {
        this.pos = 0;
        this.text = text;
        this.len = this.text.length();
    }
    
    public final int read(final char[] buffer, final int offset, final int length) throws IOException {
        if (this.pos == this.len) {
            return -1;
        }
        // Example: with 10 chars, pos 8 and a request for 5, it copies 2 and returns 2; a
        // zero-length request before the end returns 0.
        final int min = Math.min(this.len - this.pos, length);
        this.text.getChars(this.pos, this.pos + min, buffer, offset);
        this.pos += min;
        return min;
    }
    
    public final void close() throws IOException {
    }
}
