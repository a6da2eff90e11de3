/*
 * Exposes a script object that copies a resource to a target URL on a task queue and reports
 * progress and the outcome as listener events. Script calls arrive through callMethod, whose
 * indices follow the order of getPropertyNames. download gets a loader, stores it in source and
 * queues run. run creates the target directory, copies the data, then fires onComplete, onCancel
 * or onIOError. After each copy, and on delete, updateFileInfo rewrites the listener's name, size
 * and modificationDate properties, while running, source and worker are read and replaced under
 * the object's lock.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Script-visible file download task: copies a resource to a file URL in the
 * background and reports progress and the outcome to its listener object.
 */
public final class FileDownloadTask
extends ListenerModule
implements Runnable, ProgressListener
{
    /** Creates a task for the given owner and target file URL. */
    public FileDownloadTask(ScriptBridge owner,
                            String url)
    {
        this.owner = owner;
        this.url = url;
    }

    public final String getClassName()
    {
        return null;
    }

    public final String[] getPropertyNames()
    {
        return new String[] {

            "addListener",      // 0
            "cancel",           // 1
            "download",         // 2
            "remove",           // 3
            "removeListener",   // 4
            "upload",           // 5
        };
    }

    public final Object callMethod(int index,
                               ObjectArray args)
    {
        switch (index) {

            case 0:
                addListener(args);
                break;

            case 1:
                cancel();
                break;

            case 2:
                return download(args);

            case 3:
                return deleteFile();

            case 4:
                return removeListener(args);

            case 5:
                return upload(args);
        }
        return ScriptOps.UNDEFINED;
    }

    private void cancel()
    {
        reset();
    }

    /**
     * Tears down in this order: cancel the loader, stop the worker queue, then clear running so a
     * new download may start.
     */
    private void reset()
    {
        closeConnection();
        releaseWorker();
        synchronized (this) {
            this.running = false;
        }
    }

    private Object download(ObjectArray args)
    {
        final String filename;

        ResourceLoader loader    = null;

        // A download starts only when none is running and the first argument is a non-empty
        // string; otherwise loader stays null and the call returns FALSE.
        if (!this.running
            && (filename = (String) args.get(0)) != null
            && filename.length() > 0)
        {
            // No request body is passed, and names starting with ./ are resolved against the file
            // system root by Kernel.loadResource.
            loader = Kernel.loadResource(filename, null, 0);
            if (loader != null) {
                // source, worker and running are set together under the same lock that
                // closeConnection, releaseWorker and reset take.
                synchronized (this) {
                    this.source = loader;
                    this.worker = new TaskQueue();
                    this.worker.enqueue(this);
                    this.running = true;
                }
            }
        }

        if (loader == null) {
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    public final void setContext(ScriptBridge listener)
    {
        // The listener must be set before any event or file-info update, since both read listener
        // without a null check.
        this.listener = listener;

        // If the url is set, update properties from url also.
        if (this.url != null) {
            updateFileInfo();
        }
    }

    public final void onProgress(long current,
                                 long total)
    throws IOException
    {
        // Sends the listener context, the loader's getLength value and the content length read by
        // casting source to HttpLoader.
        fireEvent("onProgress",
               new Object[] {  this.listener.context,
                               new Integer(this.source.getLength()),
                               new Integer((int) ((HttpLoader) this.source).contentLength) });
    }

    private void closeConnection()
    {
        final ResourceLoader loader;
        // The loader is detached under the lock and cancelled outside it, so a second call finds
        // null and does nothing.
        synchronized (this) {
            loader = this.source;
            this.source = null;
        }
        if (loader != null) {
            loader.onCancelled();
        }
    }

    private Object deleteFile()
    {
        // Returns TRUE only when deletion completes; IO, security and argument failures give
        // FALSE, and in each of these cases the finally block refreshes the listener properties.
        try {
            FileUtil.deleteFile(this.url);
            return Boolean.TRUE;
        } catch (IOException e) {
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        } finally {
            updateFileInfo();  // updates props on 'delete' also
        }
        return Boolean.FALSE;
    }

    private void releaseWorker()
    {
        final TaskQueue queue;
        synchronized (this) {
            queue = this.worker;
            this.worker = null;
        }
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Copies the source into the target file, then reports the outcome
     * to the listener.
     */
    public final void run()
    {
        try {
            // Directory part of the target URL, up to and including the last slash.
            final String prefix;
            final String path = this.url;
            if (path.endsWith("/")) {
                prefix = path;
            } else {
                prefix = path.substring(0, path.lastIndexOf('/') + 1);
            }

            // Create the directory structure if needed.
            FileUtil.createFile(prefix);

            // Connect and do file copy.
            FileUtil.copyDocument(this.source, this.url, this);
        } catch (Exception e) {
            // Exceptions from directory creation or copying report onIOError without checking the
            // file.
            fireEvent("onIOError", new Object[] { this.listener.context });
            reset();
            return;
        } catch (Throwable e) {
            String event;
            // For throwables that are not exceptions, readable file info reports onCancel and
            // unreadable info onIOError, and the throwable is rethrown after cleanup.
            if (!updateFileInfo())  // updates props also
                event = "onIOError";
            else
                event = "onCancel";
            fireEvent(event, new Object[] { this.listener.context });
            reset();
            throw e;
        }
        String event;
        // Success is reported only if the file info can still be read afterwards, and reset runs
        // on every path out of run.
        if (!updateFileInfo())  // updates props also
            event = "onIOError";
        else
            event = "onComplete";
        fireEvent(event, new Object[] { this.listener.context });
        reset();
    }

    private boolean updateFileInfo()
    {
        boolean ok        = false;
        boolean fileExists = false;
        long fileLength = 0;
        long modificationDate = 0;
        try {
            if (this.url.startsWith("file://")) {
                FileConnection c = null;
                try {
                    c = (FileConnection) Connector.open(this.url, Connector.READ);
                    fileExists      = c.exists();
                    if (fileExists) {
                        fileLength = c.fileSize();
                        modificationDate = c.lastModified() / 1000; // Date(n) takes seconds
                    }
                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (IOException ignored) { }
                    }
                }
            } else {
                InputStream is = null;
                try {
                    is = this.getClass().getResourceAsStream(this.url);
                    fileExists = is != null;
                    if (fileExists) {
                        fileLength = 1;
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ignored) { }
                }
            }
            // Reached only when no IO, security or argument exception occurred; the properties
            // below are written even on failure, using whatever was gathered.
            ok = true;
        } catch (IOException e) {
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        }

        // Listener properties are written under the Pipeline class lock; size and date are clamped
        // to Integer.MAX_VALUE before boxing, and both are removed when the file is absent.
        synchronized (Pipeline.class) {
            this.listener.setValue("name", this.url);
            if (fileExists) {
                this.listener.setValue("size", new Integer(fileLength > Integer.MAX_VALUE
                                                           ? Integer.MAX_VALUE
                                                           : (int) fileLength));
                ScriptBridge date = owner.newInstance("Date", new Integer(modificationDate > Integer.MAX_VALUE
                                                                            ? Integer.MAX_VALUE
                                                                            : (int) modificationDate));
                this.listener.setValue("modificationDate", date);
            } else {
                this.listener.removeValue("size");
                this.listener.removeValue("modificationDate");
            }
        }

        return ok;
    }

    /** Uploading is not supported; always returns false. */
    private static Object upload(ObjectArray args)
    {
        return Boolean.FALSE;
    }

    private String url;
    private boolean          running;
    private ResourceLoader source;
    private TaskQueue            worker;
    private ScriptBridge            owner;
    private ScriptBridge listener;
}
