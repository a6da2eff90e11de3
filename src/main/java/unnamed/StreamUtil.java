package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// stream copies for the loaders; the listener, when given, hears of every chunk and may throw to cancel
public final class StreamUtil {

    private StreamUtil() {
    }

    // reads to the end of the stream and returns exactly the bytes read
    public static byte[] readAll(InputStream in, ProgressListener listener) throws IOException {
        // The buffer starts at 4096 bytes and doubles whenever it fills. The read below therefore
        // never asks for zero bytes, because a zero-length read would return 0 and the loop would
        // never end.
        byte[] data = new byte[4096];
        int length = 0;
        int len;
        while ((len = in.read(data, length, data.length - length)) != -1) {
            length += len;
            if (listener != null) {
                // The total length is unknown here, so 0 is passed as the total.
                listener.onProgress(length, 0);
            }
            if (length == data.length) {
                byte[] tmp = new byte[data.length * 2];
                System.arraycopy(data, 0, tmp, 0, length);
                data = tmp;
            }
        }
        // Trims the result so that its length equals the bytes read. An empty stream gives an
        // empty array.
        byte[] tmp = new byte[length];
        System.arraycopy(data, 0, tmp, 0, length);
        return tmp;
    }

    // reads size bytes and wraps a bare JPEG or PNG picture into the tags of a movie, as HttpLoader.readBody does
    public static byte[] readAll(InputStream in, int size, ProgressListener listener) throws IOException {
        byte[] data = new byte[size];
        // Throws EOFException if the stream ends before size bytes arrive.
        readFully(in, data, 0, size, listener);
        PictureWrapper wrapper = PictureWrapper.detect(data, size);
        int prefix = wrapper.prefixLength(size);
        int suffix = wrapper.suffixLength();
        byte[] tmp = new byte[size + prefix + suffix];
        // The body is placed after prefix bytes, so wrap can fill the tags in front of it and
        // after it.
        System.arraycopy(data, 0, tmp, prefix, size);
        wrapper.wrap(tmp, 0, size);
        return tmp;
    }

    // reads exactly len bytes into buffer at offset
    public static void readFully(InputStream in, byte[] buffer, int offset, int len, ProgressListener listener) throws IOException {
        int done = 0;
        while (done < len) {
            int n = in.read(buffer, offset + done, len - done);
            // A stream that ends early is an error. The bytes read so far stay in buffer.
            if (n == -1) {
                throw new EOFException();
            }
            done += n;
            if (listener != null) {
                listener.onProgress(done, len);
            }
        }
    }

    // copies up to max bytes, or to the end of the stream, and returns the count
    public static int copy(InputStream in, OutputStream out, int max, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[4096];
        int done = 0;
        int n;
        // Math.min keeps the last read from going past max. A max of Integer.MAX_VALUE means no
        // limit, and the total is then reported as 0.
        while (done < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - done))) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (listener != null) {
                listener.onProgress(done, max == Integer.MAX_VALUE ? 0 : max);
            }
        }
        return done;
    }
}
