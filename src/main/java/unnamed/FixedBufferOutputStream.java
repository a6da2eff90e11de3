/*
 * OutputStream that writes into a caller-supplied byte array of fixed size and keeps the next
 * write index in position. Running past the end of the array raises IOException instead of growing
 * the buffer. reset rewinds to the start, and skip advances the index without writing.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class FixedBufferOutputStream extends OutputStream
{

    public final byte[] buffer;
    /**
     * Next index to write; it equals the number of bytes written since the last reset unless skip
     * has moved it.
     */
    public int position;
    
    public FixedBufferOutputStream(final byte[] buffer) {
        this.buffer = buffer;
    }
    
    public final void reset() {
        this.position = 0;
    }
    
    public final long skip(final long n) throws IOException {
        // Skipping exactly to the end is allowed: with length 10 and position 7, skip(3) succeeds
        // and skip(4) throws.
        if (n > this.buffer.length - this.position) {
            throw new IOException(new StringBuffer().append(this.getClass().getName()).append(".skip: can't skip past the end of output buffer").toString());
        }
        this.position += (int)n;
        return n;
    }
    
    public final void write(final int n) throws IOException {
        if (this.position >= this.buffer.length) {
            throw new IOException(new StringBuffer().append(this.getClass().getName()).append(".write: cannot write past end of output buffer at pos ").append(this.position).toString());
        }
        this.buffer[this.position++] = (byte)n;
    }
    
    public final void write(final byte[] array, final int n, final int n2) throws IOException {
        // The whole block is checked before copying, so an overflowing write copies nothing and
        // leaves position unchanged.
        if (this.position + n2 > this.buffer.length) {
            throw new IOException(new StringBuffer().append(this.getClass().getName()).append(".write: cannot write past end of output buffer at pos ").append(this.position).toString());
        }
        System.arraycopy(array, n, this.buffer, this.position, n2);
        this.position += n2;
    }
}
