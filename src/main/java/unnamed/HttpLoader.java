/*
 * Fetches an HTTP resource for ResourceLoader on a background worker and keeps the response body
 * in a byte array or copies it to an output stream. parseData, onCompleted and onFailed each set a
 * mode, set status to 1 and push the loader on one shared pool, starting a RequestWorker while
 * fewer than poolSize are active. execute fetches through HttpFetcher and reads the response.
 * requestFlags carries the cancel bit (1) and the data-ready bit (2) between threads. A static
 * user agent string is built when the class loads.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class HttpLoader extends ResourceLoader implements ProgressListener {

    /**
     * Only the first bodyLength bytes of body are copied into postData; with no body or a length
     * of zero or less, postData stays null.
     */
    public HttpLoader(String url, byte body[], int bodyLength, TextCodec drm) {
        super(url, null, 0, drm);
        status = 1;
        mode = 0;
        if (bodyLength > 0 && body != null) {
            postData = new byte[bodyLength];
            System.arraycopy(body, 0, postData, 0, bodyLength);
        }
    }

    public final void onDispose() {
        super.onDispose();
        onCancelled();
        reset();
    }

    /**
     * Formats other than 0 and 1 leave userAgent unchanged. Format 0 puts the fixed product token
     * first and closes it after the device agent; format 1 appends the token after the device
     * agent.
     */
    public static void initUserAgent(int format) {
        if (format >= 0 && format < 2) {
            String product;
            if (format == 0) {
                product = "MachBlue/1.40 (JSWF/6.5; ";
            } else {
                product = " MachBlue/1.40 (JSWF/6.5)";
            }
            // The device agent is read from AppConfig once and cached, with null turned into an
            // empty string.
            if (deviceAgent == null) {
                deviceAgent = AppConfig.userAgent;
                if (deviceAgent == null) {
                    deviceAgent = "";
                }
            }
            if (format == 0) {
                userAgent = "" + product + deviceAgent + ")";
            } else {
                userAgent = "" + deviceAgent + product;
            }
        }
    }

    public final void parseData() {
        mode = 1;
        status = 1;
        enqueue();
    }

    /**
     * Mode 2 makes readResponse skip the body, so only the response code affects bit 2.
     */
    public final void onCompleted() {
        mode = 2;
        status = 1;
        enqueue();
    }

    public final void onFailed() {
        mode = 3;
        status = 1;
        enqueue();
    }

    /**
     * Bit 1 is checked by execute before fetching and by onProgress during reading, so a cancelled
     * load stops at whichever of these comes next.
     */
    public final void onCancelled() {
        synchronized (this) {
            requestFlags |= 1;
        }
    }

    /**
     * The pool is shared by every loader and guarded by its own lock. A new worker starts only
     * while RequestWorker reports fewer than poolSize active.
     */
    private void enqueue() {
        synchronized (pool) {
            pool.push(this);
            if (RequestWorker.getActiveCount() < poolSize) {
                RequestWorker worker = new RequestWorker(pool);
                worker.start();
            }
        }
    }

    public final void execute() {
        HttpConnection c = null;
        try {
            // A cancelled request throws here, and the catch below swallows it, so markDone still
            // runs and any open connection is closed.
            synchronized (this) {
                if ((requestFlags & 1) != 0) {
                    throw new IOException("Cancelled");
                }
                status = 2;
            }

            c = HttpFetcher.fetch(name, postData);
            readResponse(c);
        } catch (IOException ex) {
        } catch (IllegalArgumentException ex) {
        } finally {
            markDone();
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private void readResponse(HttpConnection c) throws IOException {
        int code = c.getResponseCode();
        int curStatus;
        synchronized (this) {
            curStatus = status;
        }
        // Status must still be 2; any other value makes the response be ignored, leaving bit 2
        // unchanged.
        if (curStatus != 2) {
            return;
        }
        synchronized (this) {
            status = 3;
        }
        if (mode != 2) {
            contentType = c.getType();
            if (contentType != null) {
                contentLength = c.getLength();

                InputStream in = c.openInputStream();

                validator = new HttpCachePolicy(c);

                if (in != null) {
                    readBody(in);
                }
            }
        }

        synchronized (this) {
            // Bit 2 goes through BitMask.mergeBits with the result of the 200 test, after readBody
            // may already have set it.
            requestFlags = BitMask.mergeBits(requestFlags, 2, code == 200);
        }
    }

    private void readBody(InputStream in) {
        try {
            if (output == null) {
                length = 0;
                data = new byte[4096];
                int len = -2;
                while (len != -1) {
                    int bufLen = data.length;
                    // onProgress writes length + len back into length, so the next read appends
                    // after the bytes just received; it also throws once the loader is cancelled.
                    if ((len = in.read(data, length, bufLen - length)) > 0) {
                        onProgress(length + len, 0);
                    }
                    // A full buffer doubles, so after 4096 bytes the next read goes into an
                    // 8192-byte array.
                    if (length == bufLen) {
                        byte tmp[] = new byte[bufLen * 2];
                        System.arraycopy(data, 0, tmp, 0, bufLen);
                        data = tmp;
                    }
                }
                // With bit 1 of flags set, the body is copied after prefixLength bytes into an
                // array that also leaves room for suffixLength bytes, and the array is then passed
                // to detector.wrap.
                if ((flags & 1) != 0) {
                    PictureWrapper detector = PictureWrapper.detect(data, length);
                    int prefix = detector.prefixLength(length);
                    int suffix = detector.suffixLength();
                    byte tmp[] = new byte[length + prefix + suffix];
                    System.arraycopy(data, 0, tmp, prefix, length);
                    detector.wrap(tmp, 0, length);
                    data = tmp;
                    length += prefix + suffix;
                } else {
                    byte tmp[] = new byte[length];
                    System.arraycopy(data, 0, tmp, 0, length);
                    data = tmp;
                }
            } else {
                length = StreamUtil.copy(in, output, Integer.MAX_VALUE, this);
            }
            synchronized (this) {
                requestFlags |= 2;
            }
        } catch (IOException e) {
            // A failed read sets length to 0 and, when a buffer was allocated, clears bit 2 and
            // drops the buffer through reset.
            length = 0;
            if (data != null) {
                reset();
            }
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
            finishLoad();
        }
    }

    /**
     * Clears bit 2, frees the body (releasing cacheEntry when one is held) and calls clearReady on
     * any chunkSource.
     */
    private void reset() {
        synchronized (this) {
            requestFlags &= -3;
        }
        if (null != cacheEntry) {
            cacheEntry.release();
            cacheEntry = null;
            data = null;
            length = 0;
        } else if (data != null) {
            data = null;
            length = 0;
        }
        if (chunkSource != null) {
            chunkSource.clearReady();
        }
    }

    public final void dispose() {
        onDispose();
    }

    public static final String getUserAgent() {
        return userAgent;
    }

    public final void onProgress(long done, long total) throws IOException {
        if ((requestFlags & 1) != 0) {
            throw new IOException("Cancelled");
        }
        length = (int) done;
    }

    public final boolean isReady() {
        return false;
    }

    public final boolean isDataReady() {
        return (requestFlags & 2) != 0;
    }

    /**
     * Pops every queued loader, one at a time under the queue lock, and cancels each one after the
     * lock is released.
     */
    public static void drainPool() {
        RingBuffer queue;
        synchronized (HttpLoader.class) {
            queue = pool;
        }
        if (queue != null) {
            HttpLoader loader;
            do {
                synchronized (queue) {
                    loader = (HttpLoader) queue.pop();
                }
                if (loader != null) {
                    loader.onCancelled();
                }
            } while (loader != null);
        }
    }

    private int status;
    private int mode;
    private String contentType;
    private byte postData[];
    /**
     * Bit 1 means cancelled and bit 2 means data ready; volatile lets onProgress and isDataReady
     * read it without the lock.
     */
    public volatile int requestFlags;
    public long contentLength;
    public static String deviceAgent;
    private static String userAgent;
    private static final RingBuffer pool = new RingBuffer(5, 5);
    private static final int poolSize;

    static {
        initUserAgent(0);
        poolSize = AppConfig.maxSocketCount;
    }
}
