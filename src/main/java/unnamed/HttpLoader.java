package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class HttpLoader extends ResourceLoader implements ProgressListener {

    public HttpLoader(String s, byte body[], int i, TextCodec manager) {
        super(s, null, 0, manager);
        status = 1;
        mode = 0;
        if (i > 0 && body != null) {
            postData = new byte[i];
            System.arraycopy(body, 0, postData, 0, i);
        }
    }

    public final void onStart() {
        super.onStart();
        onCancelled();
        reset();
    }

    public static void initUserAgent(int i) {
        if (i >= 0 && i < 2) {
            String s;
            if (i == 0) {
                s = "MachBlue/1.40 (JSWF/6.5; ";
            } else {
                s = " MachBlue/1.40 (JSWF/6.5)";
            }
            if (agentSuffix == null) {
                agentSuffix = AppConfig.userAgent;
                if (agentSuffix == null) {
                    agentSuffix = "";
                }
            }
            if (i == 0) {
                userAgent = "" + s + agentSuffix + ")";
            } else {
                userAgent = "" + agentSuffix + s;
            }
        }
    }

    public final void parseData() {
        mode = 1;
        status = 1;
        enqueue();
    }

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

    public final void onCancelled() {
        synchronized (this) {
            flags3 |= 1;
        }
    }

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
            synchronized (this) {
                if ((flags3 & 1) != 0) {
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
        if (curStatus != 2) {
            return;
        }
        synchronized (this) {
            status = 3;
        }
        if (mode != 2) {
            contentType = c.getType();
            if (contentType != null) {
                length2 = c.getLength();

                InputStream in = c.openInputStream();

                validator = new HttpCachePolicy(c);

                if (in != null) {
                    readBody(in);
                }
            }
        }

        synchronized (this) {
            flags3 = BitMask.mergeBits(flags3, 2, code == 200);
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
                    if ((len = in.read(data, length, bufLen - length)) > 0) {
                        onProgress(length + len, 0);
                    }
                    if (length == bufLen) {
                        byte tmp[] = new byte[bufLen * 2];
                        System.arraycopy(data, 0, tmp, 0, bufLen);
                        data = tmp;
                    }
                }
                if ((flags & 1) != 0) {
                    FormatDetector dec = FormatDetector.detect(data, length);
                    int prefix = dec.getValue(length);
                    int suffix = dec.size();
                    byte tmp[] = new byte[length + prefix + suffix];
                    System.arraycopy(data, 0, tmp, prefix, length);
                    dec.parse(tmp, 0, length);
                    data = tmp;
                    length += prefix + suffix;
                } else {
                    byte tmp[] = new byte[length];
                    System.arraycopy(data, 0, tmp, 0, length);
                    data = tmp;
                }
            } else {
                length = StreamUtil.copy(in, output, 2147483647, this);
            }
            synchronized (this) {
                flags3 |= 2;
            }
        } catch (IOException e) {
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

    private void reset() {
        synchronized (this) {
            flags3 &= -3;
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

    public final void start2() {
        onStart();
    }

    public static final String getUserAgent() {
        return userAgent;
    }

    public final void onProgress(long done, long total) throws IOException {
        if ((flags3 & 1) != 0) {
            throw new IOException("Cancelled");
        }
        length = (int) done;
    }

    public final boolean isReady() {
        return false;
    }

    public final boolean isDataReady() {
        return (flags3 & 2) != 0;
    }

    public static Class loadClass(String s1) {
        try {
            return Class.forName(s1);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public static void drainPool() {
        RingBuffer queue;
        synchronized (loaderClass == null ? loaderClass = HttpLoader.class : loaderClass) {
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
    public volatile int flags3;
    public long length2;
    public static String agentSuffix;
    private static String userAgent;
    private static final RingBuffer pool = new RingBuffer(5, 5);
    private static final int poolSize;
    public static Class loaderClass;

    static {
        initUserAgent(0);
        poolSize = AppConfig.maxSocketCount;
    }
}
