/*
 * Copies a loaded document into the device file system through a temporary file, and offers small
 * create, delete and existence helpers built on FileConnection. copyDocument first works out the
 * destination name and clears any stale temporary file with deleteFile. It then lets the source
 * loader write into the temporary file; if that source is an HttpLoader still running, it polls it
 * and reports progress. Only a verified copy replaces the final file: fileExists and deleteFile
 * clear the old one, then the temporary file is renamed. On failure the loader is told it was
 * cancelled and the temporary file is deleted. createFile sends paths ending in '/' to
 * createDirectories, which makes each missing level.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileUtil
{
    /**
     * Returns the byte count the loader reports after a successful copy. Any failure ends in an
     * exception instead, including a source that is neither ready nor an HttpLoader.
     */
    public static long copyDocument(final ResourceLoader src, String dst, final ProgressListener progressIndicator) throws Exception {
        if (src == null) {
            throw new IOException(FileUtil.class.getName() + ".copy: Can't open source document");
        }
        String dstTmp;
        boolean ok = false;
        String srcName = src.getName();
        // A destination ending in '/' names a folder, so the part of the source name after its
        // last '/' (character 47) is appended: source "dir/a.swf" with "root/dl/" gives
        // "root/dl/a.swf".
        if (dst.charAt(dst.length() - 1) == '/') {
            String srcShort = srcName.substring(srcName.lastIndexOf(47) + 1);
            dst = dst + srcShort;
        }
        String dstFinal = dst;
        // Data goes to dst plus ".tmp", so an existing final file stays intact until the copy is
        // verified; dstFinal keeps the real name for the rename.
        dstTmp = dst + ".tmp";
        dst = dstTmp;
        FileConnection dstConnection = null;
        OutputStream dstStream = null;
        try {
            try {
                try {
                    // A leftover temporary file from an earlier attempt is removed; a failure here
                    // is ignored so that a missing file does not stop the copy.
                    FileUtil.deleteFile(dst);
                }
                catch (Exception ignored) {}
                dstConnection = (FileConnection)Connector.open(dst, 2);
                dstConnection.create();
                dstStream = dstConnection.openOutputStream();
                if (dstStream == null) {
                    throw new IOException(FileUtil.class.getName() + ".copy: can't open output stream for: " + dst);
                }
                src.loadInto(dstStream);
                // A loader that has already finished counts as successful once it has delivered at
                // least one byte.
                if (src.isReady()) {
                    ok = (src.getLength() > 0);
                }
                else if (src instanceof HttpLoader) {
                    final HttpLoader httpLoader = (HttpLoader)src;
                    // poll the loader until it finishes, reporting progress meanwhile
                    while (!src.isDone()) {
                        int progress;
                        // Progress is reported only when there is a listener, a positive declared
                        // length and some received bytes. An interrupt during the 500 ms sleep is
                        // swallowed, so the loop runs until isDone.
                        if (progressIndicator != null && httpLoader.contentLength > 0L && (progress = httpLoader.getLength()) > 0) {
                            progressIndicator.onProgress(progress, httpLoader.contentLength);
                        }
                        try {
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException ignored) {}
                    }
                    final int nominalLength = (int)httpLoader.contentLength;
                    final int realLength = httpLoader.getLength();
                    // Success needs received bytes, a total equal to the declared length unless
                    // that length is 0, and isDataReady. Example: declared 1000 and received 1000
                    // passes; received 900 fails.
                    ok = (realLength > 0 && (realLength == nominalLength || nominalLength == 0) && httpLoader.isDataReady());
                }
                if (!ok) {
                    throw new IOException("Unsuccessful http copy");
                }
                // The stream is closed and nulled before the rename so the outer handler does not
                // close it a second time.
                dstStream.close();
                dstStream = null;
                if (fileExists(dstFinal)) {
                    FileUtil.deleteFile(dstFinal);
                }
                // rename takes only a file name within the same folder, so the part after the last
                // '/' is passed.
                dstConnection.rename(dstFinal.substring(dstFinal.lastIndexOf(47) + 1));
            }
            catch (Exception e) {
                // Any Exception tells the loader the copy was abandoned, then goes on to the
                // cleanup below.
                src.onCancelled();
                throw e;
            }
        }
        catch (Throwable e) {
            if (dstStream != null) {
                try {
                    dstStream.close();
                }
                catch (IOException ignored) {}
            }
            if (dstConnection != null) {
                try {
                    dstConnection.close();
                }
                catch (IOException ignored) {}
            }
            // The temporary file is deleted only while ok is still false; close errors above are
            // ignored so this step is still reached.
            if (!ok) {
                try {
                    FileUtil.deleteFile(dst);
                }
                catch (Exception ignored) {}
            }
            throw e;
        }
        if (dstConnection != null) {
            try {
                dstConnection.close();
            }
            catch (IOException ignored) {}
        }
        if (!ok) {
            try {
                FileUtil.deleteFile(dst);
            }
            catch (Exception ignored) {}
        }
        // Reaching here means ok is true, so the loader's length is returned.
        return ok ? src.getLength() : 0L;
    }
    
    /**
     * Anything not ending in '/' is created as one empty file; the connection is closed in every
     * case.
     */
    public static void createFile(final String fullPath) throws IOException {
        FileConnection fileConnection = null;
        try {
            if (fullPath.charAt(fullPath.length() - 1) == '/') {
                createDirectories(fullPath);
            }
            else {
                (fileConnection = (FileConnection)Connector.open(fullPath, 2)).create();
            }
        }
        finally {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException ignored) {}
            }
        }
    }
    
    /**
     * Walks the path one segment at a time, opening the root plus the prefix up to each '/' and
     * making that directory if it is missing. Example: root "R/" and path "R/a/b/" becomes "a/b/",
     * checks "R/a/", then "R/a/b/", and stops when no '/' remains. An empty segment (nextSlash 0)
     * also ends the walk, and an IOException at one level is ignored so later levels are still
     * tried.
     */
    private static void createDirectories(String fullPath) throws IOException {
        int startIndex = 0;
        final String rootName = AppConfig.fileSystemRoot;
        if (fullPath.startsWith(rootName)) {
            fullPath = fullPath.substring(rootName.length());
        }
        while (true) {
            final int nextSlash = fullPath.substring(startIndex).indexOf(47);
            if (nextSlash <= 0) {
                break;
            }
            FileConnection fileConnection = null;
            try {
                fileConnection = (FileConnection)Connector.open(rootName + fullPath.substring(0, startIndex + nextSlash + 1));
                if (!fileConnection.exists()) {
                    fileConnection.mkdir();
                }
            }
            catch (IOException ignored) {}
            finally {
                if (fileConnection != null) {
                    try {
                        fileConnection.close();
                    }
                    catch (IOException ignored) {}
                }
            }
            startIndex += nextSlash + 1;
        }
    }
    
    /**
     * Any failure to open or delete propagates; the connection is closed either way.
     */
    public static void deleteFile(final String fullPath) throws IOException {
        FileConnection fileConnection = null;
        try {
            fileConnection = (FileConnection)Connector.open(fullPath, 2);
            fileConnection.setWritable(true);
            fileConnection.delete();
        }
        finally {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException ignored) {}
            }
        }
    }
    
    public static boolean fileExists(final String fullPath) throws IOException {
        FileConnection fileConnection = null;
        try {
            fileConnection = (FileConnection)Connector.open(fullPath, 1);
            // The finally block closes the connection after exists() has produced the return
            // value.
            return fileConnection.exists();
        }
        finally {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException ignored) {}
            }
        }
    }
    
    static {
        System.getProperty("file.separator").charAt(0);
    }
}
