/*
 * Part of the Manager stand-in (JSR-135's video player, which no registry here serves): the phone's player for
 * a video file. It decodes and shows nothing. When started it reads the file to know that it exists and how
 * long it plays (at a nominal 128 kbit/s), moves through the JSR-135 states and sends the PlayerListener
 * events (started, stopped, end of media, closed, error for a missing file) in order from a thread of its own.
 * It is its own VideoControl and VolumeControl, which keep what they are given. Each call that reaches it is
 * printed on the console.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class VideoFilePlayer implements Player, VideoControl, VolumeControl, Runnable {
    private static final String[] TYPES = {".3gp", "video/3gpp", ".3g2", "video/3gpp2", ".mp4", "video/mp4",
            ".mpg", "video/mpeg", ".mpeg", "video/mpeg", ".avi", "video/x-msvideo", ".mov", "video/quicktime"};
    private static final long BYTES_PER_SECOND = 16000;

    private final String locator;
    private final String type;
    private final Vector listeners = new Vector();
    private final Vector events = new Vector();
    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    private long mediaTime;
    private long startedAt;
    private int x, y, width, height, level = 100;
    private boolean visible, muted;

    /** The video content type of the locator's file name, or null. */
    static String contentType(String locator) {
        String name = locator.toLowerCase();
        for (int i = 0; i < TYPES.length; i += 2) {
            if (name.endsWith(TYPES[i])) {
                return TYPES[i + 1];
            }
        }
        return null;
    }

    VideoFilePlayer(String locator, String type) {
        this.locator = locator;
        this.type = type;
        Thread events = new Thread(this);
        events.setDaemon(true);
        events.start();
    }

    public synchronized void realize() throws MediaException {
        check();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        if (duration == TIME_UNKNOWN) {
            long length = read();
            if (length < 0) {
                // A missing or unreadable file only posts an ERROR event and leaves the player
                // PREFETCHED in this stub, unlike JSR-135, whose start throws MediaException when
                // the player cannot be started.
                post(PlayerListener.ERROR, "file not found: " + locator);
                return;
            }
            // The duration comes from the file size at a fixed 16000 bytes per second rather than
            // from the media as in JSR-135. For example, a 160000-byte file gives 160000 * 1000000
            // / 16000 = 10000000 µs, which is 10 s.
            duration = length * 1000000 / BYTES_PER_SECOND;
        }
        log("Player.start at " + mediaTime);
        state = STARTED;
        startedAt = System.currentTimeMillis();
        post(PlayerListener.STARTED, new Long(mediaTime));
    }

    public synchronized void stop() throws MediaException {
        check();
        if (state == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
            log("Player.stop at " + mediaTime);
            post(PlayerListener.STOPPED, new Long(mediaTime));
        }
    }

    public synchronized void deallocate() {
        check();
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {
            }
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            log("Player.close");
            state = CLOSED;
            post(PlayerListener.CLOSED, null);
        }
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        check();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        if (duration != TIME_UNKNOWN && now > duration) {
            now = duration;
        }
        mediaTime = now < 0 ? 0 : now;
        startedAt = System.currentTimeMillis();
        log("Player.setMediaTime(" + mediaTime + ")");
        notifyAll();
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        if (state != STARTED) {
            return mediaTime;
        }
        return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /**
     * The count is ignored here, so the media always plays once, unlike JSR-135, where the count
     * sets how many times it plays and -1 loops without end.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String name) {
        return name.endsWith("VideoControl") || name.endsWith("VolumeControl") ? this : null;
    }

    /** Delivers the events in order; at the end of the media the player stops by itself. */
    public void run() {
        while (true) {
            Object[] event;
            synchronized (this) {
                while (events.isEmpty()) {
                    if (state == CLOSED) {
                        return;
                    }
                    long left = state == STARTED ? (duration - mediaTime) / 1000 - (System.currentTimeMillis() - startedAt) : 0;
                    if (state == STARTED && left <= 0) {
                        mediaTime = duration;
                        state = PREFETCHED;
                        log("Player end of media at " + duration);
                        post(PlayerListener.END_OF_MEDIA, new Long(duration));
                        break;
                    }
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                event = (Object[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, (String) event[0], event[1]);
            }
        }
    }

    private void post(String event, Object data) {
        events.addElement(new Object[] {event, data});
        notifyAll();
    }

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    /** The length of the file, read through; -1 if it does not exist. */
    private long read() {
        FileConnection file = null;
        try {
            file = (FileConnection) Connector.open(locator, Connector.READ);
            if (!file.exists()) {
                return -1;
            }
            InputStream in = file.openInputStream();
            byte[] buffer = new byte[4096];
            long length = 0;
            for (int n; (n = in.read(buffer)) > 0; length += n) {
            }
            in.close();
            return length;
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static void log(String text) {
        System.out.println(text);
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) {
            throw new IllegalArgumentException("mode " + mode);
        }
        log("VideoControl.initDisplayMode(USE_DIRECT_VIDEO)");
        return null;
    }

    public void setVisible(boolean visible) {
        // Only the flag is kept here; no video is shown or hidden, unlike JSR-135, where this
        // makes the video appear or disappear on the display.
        this.visible = visible;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
        log("VideoControl.setDisplayLocation(" + x + ", " + y + ")");
    }

    public void setDisplaySize(int width, int height) throws MediaException {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        log("VideoControl.setDisplaySize(" + width + ", " + height + ")");
    }

    public int getDisplayX() {
        return x;
    }

    public int getDisplayY() {
        return y;
    }

    public int getDisplayWidth() {
        return width;
    }

    public int getDisplayHeight() {
        return height;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        log("VolumeControl.setLevel(" + this.level + ")");
        return this.level;
    }

    public int getLevel() {
        return level;
    }
}
