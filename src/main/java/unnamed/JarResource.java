/*
 * Loads a named class-path resource either into the inherited data buffer or onto an output
 * stream, and tracks its state in flag bits. Bit 4 marks a successful load, bit 2 marks completion
 * and bit 8 marks cancellation. Reads pass this object as their progress listener, and onProgress
 * throws once onCancelled has run. getLength and getBytes hide the inherited data until bit 4 is
 * set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class JarResource extends ResourceLoader implements ProgressListener {

    public JarResource(String path, byte[] data, int length, TextCodec drmManager) {
        super(path, data, length, drmManager);
        // Cleared so a new resource reports no data until a load succeeds.
        flags &= 0xFFFFFFFB;
    }

    public final synchronized void onCancelled() {
        flags |= 8;
    }

    public final void parseData() {
        InputStream stream = null;

        // Clears any earlier success before reloading.
        flags &= 0xFFFFFFFB;

        try {
            stream = getClass().getResourceAsStream(name);
            validator = new AlwaysFalseCheck();

            if (stream != null) {
                if (output == null) {
                    data = StreamUtil.readAll(stream, this);
                    length = data.length;

                    // With bit 1 set, the bytes are read a second time through readAll with an
                    // explicit length, and length is updated from the result.
                    if ((flags & 1) != 0) {
                        data = StreamUtil.readAll(new ByteArrayInputStream(data), length, this);
                        length = data.length;
                    }
                } else {
                    // With an output set, data is not filled; length takes whatever copy returns,
                    // with Integer.MAX_VALUE as the limit.
                    length = StreamUtil.copy(stream, output, Integer.MAX_VALUE, this);
                }

                flags |= 4;
            }
        } catch (IllegalArgumentException e) {
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }

            // A missing resource, a caught exception or a cancellation leaves bit 4 clear, so data
            // is dropped here. Bit 2 is set in every case.
            if ((flags & 4) == 0) { // load failed
                data = null;
                length = 0;
            }

            flags |= 2;
        }
    }

    public final void loadFromCache() {
        super.loadFromCache();

        // Cached data counts as loaded only when it is non-null and non-empty.
        if ((data != null) && (length > 0)) {
            flags |= 4;
        }
    }

    public final int getLength() {
        if ((flags & 4) != 0) {
            return super.getLength();
        } else {
            return 0;
        }
    }

    public final byte[] getBytes() {
        if ((flags & 4) != 0) {
            return super.getBytes();
        } else {
            return null;
        }
    }

    public final synchronized void onProgress(long processed, long total) throws IOException {
        // Synchronized like onCancelled, so the cancel bit set there is seen here.
        if ((flags & 0x8) != 0) {
            throw new IOException(getClass().getName() + ".progressChanged: cancelled");
        }
    }
}
