/*
 * Records a file's last-modified time when it is built and later reports the file stale once a
 * fresh read returns a larger time. When no time can be read, the current clock stands in for it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileStamp implements Validator {
    private String path;
    private long timestamp;

    public FileStamp(String path, FileConnection conn) {
        this.path = path;
        // Reads through the caller's connection when one is given; otherwise it opens the path
        // itself.
        timestamp = readLastModified(conn);
    }

    // true once the file has been modified after this stamp was taken
    public final boolean isStale() {
        boolean stale = false;
        long now = readLastModified(null);
        // With a null path or a failed read, both times come from the clock, so the stamp turns
        // stale as soon as the clock has moved on.
        if (timestamp < now) {
            stale = true;
        }
        return stale;
    }

    private long readLastModified(FileConnection conn) {
        long lastModified = 0;
        boolean readOk = false;
        if (null != path) {
            try {
                FileConnection fc;
                if (null == conn) {
                    // Mode 1 is Connector.READ; this connection is opened here and closed after
                    // the read.
                    fc = (FileConnection) Connector.open(path, 1);
                    lastModified = fc.lastModified();
                    fc.close();
                } else {
                    // The caller's connection is only queried and not closed, so the caller keeps
                    // ownership of it.
                    lastModified = conn.lastModified();
                }
                readOk = true;
            } catch (IOException ex) {
            }
        }
        if (!readOk) {
            lastModified = System.currentTimeMillis();
        }
        return lastModified;
    }
}
