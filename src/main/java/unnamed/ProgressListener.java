/*
 * Callback told how much of a total has been processed; an implementation may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ProgressListener {

    void onProgress(long processed, long total) throws IOException;
}
