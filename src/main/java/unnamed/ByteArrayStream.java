/*
 * An InputStream over a slice of a caller's byte array. It keeps a reference to the array instead
 * of a copy, and reads advance through the slice. Only the bulk read is supported; the single-byte
 * read throws. available reports the number of unread bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ByteArrayStream extends InputStream {

    private byte[] buffer;
    private int position;
    private int remaining;

    public ByteArrayStream(final byte[] buffer,
            final int offset, final int length) {
        this.buffer = buffer;
        this.position = offset;
        this.remaining = length;
    }

    public final int available() throws IOException {
        return this.remaining;
    }

    public final int read() throws IOException {
        throw new RuntimeException(
                String.valueOf(this.getClass().getName()).concat(": Should never be used !"));
    }

    /**
     * Copies at most the unread count. It returns -1 whenever nothing is copied: when the slice is
     * used up, and also when length is zero or negative.
     */
    public final int read(final byte[] dest, final int offset,
            final int length) throws IOException {
        int min;
        if ((min = Math.min(length, this.remaining)) > 0) {
            System.arraycopy(this.buffer, this.position, dest, offset, min);
            this.position += min;
            this.remaining -= min;
        } else {
            min = -1;
        }
        return min;
    }
}
