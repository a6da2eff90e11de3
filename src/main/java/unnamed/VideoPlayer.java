/*
 * Plays video through a Mobile Media API Player shown on a VideoCanvas and reports player events
 * to a MediaEventListener as numeric codes. open resolves the source and starts a worker thread.
 * That thread creates, realizes, prefetches and starts the player, wiring up the video and volume
 * controls along the way. Until the thread sets player and videoControl, the playback controls do
 * nothing, and those returning a flag return false. Display position, size and rotation are cached
 * in fields so they can be applied once a video control exists. close interrupts the worker and
 * steps the player down through its states.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class VideoPlayer implements PlayerListener {
    /**
     * Set by open before the thread starts; cleared in the thread's finally block or by close.
     */
    private Thread worker;
    private VideoCanvas canvas;
    private MediaEventListener listener;
    private Player player;
    private VideoControl videoControl;
    private VolumeControl volumeControl;
    private String mediaUrl;
    /**
     * Position saved by pause and restored by play. It starts at 0, and a value of -1 skips the
     * restore.
     */
    private long mediaTime;
    /**
     * Same object as this; the anonymous Runnable registers it as the player's listener.
     */
    private VideoPlayer self = this;
    /**
     * Requested display rectangle; a zero width or height collapses the video area in
     * applyDisplayBounds.
     */
    private int displayX;
    private int displayY;
    private int displayWidth;
    private int displayHeight;
    /**
     * Code passed to canvas.createVideo: 0, 5, 3 or 6 for 0, 90, 180 or 270 degrees.
     */
    private int rotation;

    /**
     * Returns null when attach fails. attach casts the argument to VideoCanvas, so any other type
     * throws ClassCastException instead.
     */
    public static VideoPlayer create(Object canvas) {
        VideoPlayer created = new VideoPlayer();
        if (!created.attach(canvas)) {
            created = null;
        }

        return created;
    }

    private VideoPlayer() {
    }

    /**
     * Re-applies the bounds only when a coordinate changes; before the video control exists, the
     * values are just stored for the worker to apply.
     */
    public final void setDisplayLocation(int x, int y) {
        if (this.displayX != x || this.displayY != y) {
            this.displayX = x;
            this.displayY = y;
            this.applyDisplayBounds();
        }
    }

    public final void setDisplaySize(int width, int height) {
        if (this.displayWidth != width || this.displayHeight != height) {
            this.displayWidth = width;
            this.displayHeight = height;
            this.applyDisplayBounds();
        }
    }

    /**
     * Ignored while no volume control is known, that is, before the worker has prepared the player
     * or when the player offers no volume control.
     */
    public final void setVolume(int level) {
        if (this.volumeControl != null) {
            this.volumeControl.setLevel(level);
        }
    }

    /**
     * Has no effect until the worker has created the video control.
     */
    public final void setVisible(boolean visible) {
        if (this.videoControl != null) {
            if (visible) {
                this.canvas.showVideo();
            } else {
                this.canvas.hideVideo();
            }
        }

    }

    /**
     * Any angle other than 0, 90, 180 or 270 leaves rotation unchanged. The code is read only when
     * the worker creates the video control, so a change after that does not reach the running
     * player.
     */
    public final void setRotation(int degrees) {
        if (this.rotation != degrees) {
            switch (degrees) {
                case 0:
                    this.rotation = 0;
                    break;
                case 90:
                    this.rotation = 5;
                    break;
                case 180:
                    this.rotation = 3;
                    break;
                case 270:
                    this.rotation = 6;
            }
        }

    }

    /**
     * Returns true once the worker thread has started, not once playback begins; later failures
     * arrive as an "error" event. No thread is started while a player already exists. Local names
     * keep only the part after the last '/' and are placed under AppConfig.fileSystemRoot and
     * AppConfig.videoPath, so "clips/intro.3gp" becomes that root plus that path plus "intro.3gp".
     */
    public final boolean open(String url) {
        boolean started = false;
        if (!url.startsWith("http://") && !url.startsWith("rtsp://")) {
            this.mediaUrl = (AppConfig.fileSystemRoot + AppConfig.videoPath + url.substring(url.lastIndexOf(47) + 1));
        } else {
            this.mediaUrl = url;
        }

        try {
            if (this.player == null) {
                Thread thread = (this.worker = new Thread(new Runnable() {
                    // Captured when the Runnable is built, so a later open call does not change
                    // the source this thread loads.
                    private final String sourceUrl = VideoPlayer.this.mediaUrl;

                    public final void run() {
                        try {
                            // The order matters: getControl and the canvas's video control need a
                            // realized player, prefetch readies it, and the display bounds are
                            // applied before start.
                            VideoPlayer.this.player = Manager.createPlayer(this.resolveSource());
                            if (VideoPlayer.this.player != null) {
                                VideoPlayer.this.player.addPlayerListener(VideoPlayer.this.self);
                                VideoPlayer.this.player.realize();
                                VideoPlayer.this.player.prefetch();
                                VideoPlayer.this.videoControl = VideoPlayer.this.canvas.createVideo(VideoPlayer.this.player, VideoPlayer.this.rotation);
                                // getControl returns null when the player has no volume control,
                                // and setVolume allows for that.
                                VideoPlayer.this.volumeControl = (VolumeControl) VideoPlayer.this.player.getControl("VolumeControl");
                                VideoPlayer.this.applyDisplayBounds();
                                VideoPlayer.this.player.start();
                            }

                        } catch (IOException e) {
                            // Every failure ends here as an "error" event, including the case
                            // where resolveSource returns null and createPlayer rejects the null
                            // locator.
                            VideoPlayer.this.playerUpdate(VideoPlayer.this.player, "error", null);
                        } catch (MediaException e) {
                            VideoPlayer.this.playerUpdate(VideoPlayer.this.player, "error", null);
                        } catch (Throwable e) {
                            VideoPlayer.this.playerUpdate(VideoPlayer.this.player, "error", null);
                        } finally {
                            // Cleared even on failure so the worker is no longer recorded as
                            // running.
                            VideoPlayer.this.worker = null;
                        }
                    }

                    // An HTTP source is fetched and its body parsed for an "a=control:" value,
                    // which becomes the locator. An RTSP URL is used as given. Anything else is
                    // treated as a file URL and checked for existence.
                    private String resolveSource() {
                        if (this.sourceUrl.startsWith("http://")) {
                            return this.fetchHttpBody();
                        } else if (this.sourceUrl.startsWith("rtsp://")) {
                            return this.sourceUrl;
                        } else {
                            return this.resolveFileUrl();
                        }
                    }

                    // Returns null only when the file is confirmed missing; if opening the
                    // connection fails, the URL is returned unchanged.
                    private String resolveFileUrl() {
                        String result = this.sourceUrl;
                        FileConnection fileConn = null;

                        try {
                            fileConn = (FileConnection) Connector.open(result);
                            if (!fileConn.exists()) {
                                result = null;
                            }

                        } catch (IOException e) {
                        } finally {
                            if (fileConn != null) {
                                try {
                                    fileConn.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        return result;
                    }

                    // Returns the control URL parsed from the body. It returns null on a non-200
                    // response, a missing stream, an I/O failure or a parse error. The body is
                    // decoded with the response encoding when one is given, and with the platform
                    // default otherwise.
                    private String fetchHttpBody() {
                        String result = null;
                        HttpConnection httpConn = null;
                        InputStream inputStream = null;

                        try {
                            httpConn = HttpFetcher.fetch(this.sourceUrl);
                            int responseCode = httpConn.getResponseCode();
                            if (responseCode != 200) {
                                throw new IOException("HTTP response code: " + responseCode);
                            }
                            inputStream = httpConn.openInputStream();
                            if (inputStream == null) {
                                throw new IOException("null input stream for: " + this.sourceUrl);
                            }
                            String encoding = httpConn.getEncoding();
                            byte[] bodyBytes = StreamUtil.readAll(inputStream, null);
                            try {
                                if (encoding == null) {
                                    result = parseSdpControl(new String(bodyBytes));
                                } else {
                                    result = parseSdpControl(new String(bodyBytes, encoding));
                                }
                            } catch (UnsupportedEncodingException e) {
                            } catch (Exception e) {
                            }

                        } catch (IOException e) {
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                            }
                            try {
                                if (httpConn != null) {
                                    httpConn.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                        return result;
                    }

                    private String parseSdpControl(String sdpContent) {
                        final String CONTROL_PREFIX = "a=control:";
                        int prefixLen = CONTROL_PREFIX.length();
                        int start = sdpContent.indexOf(CONTROL_PREFIX) + prefixLen;
                        int mVideo = sdpContent.indexOf("m=video");
                        int mAudio = sdpContent.indexOf("m=audio");
                        if ((mVideo != -1 && start > mVideo) || (mAudio != -1 && start > mAudio)) {
                            throw new RuntimeException("Not supported SDP file format. " + sdpContent);
                        }
                        // Scanning starts one past start, so the value has at least one character.
                        // A value with no line break after it runs past the end and throws, which
                        // fetchHttpBody turns into null.
                        int end = start + 1;
                        while (sdpContent.charAt(end) != '\r' && sdpContent.charAt(end) != '\n') {
                            end++;
                        }
                        return sdpContent.substring(start, end);
                    }
                }));
                thread.start();
                started = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.playerUpdate(this.player, "error", null);
        }

        return started;
    }

    /**
     * Saves the media time before stopping so that play can resume from it; returns false when
     * there is no player.
     */
    public final boolean pause() {
        boolean paused = false;

        try {
            if (this.player != null) {
                this.mediaTime = this.player.getMediaTime();
                this.player.stop();
                paused = true;
            }
        } catch (MediaException e) {
            e.printStackTrace();
            this.playerUpdate(this.player, "error", null);
        } catch (Throwable e) {
            e.printStackTrace();
            this.playerUpdate(this.player, "error", null);
        }

        return paused;
    }

    public final boolean play() {
        boolean playing = false;

        try {
            if (this.player != null) {
                // getMediaTime gives -1 when the time is unknown, and in that case playback starts
                // without a seek.
                if (this.mediaTime != -1L) {
                    this.player.setMediaTime(this.mediaTime);
                }

                this.player.start();
                playing = true;
            }
        } catch (MediaException e) {
            e.printStackTrace();
            this.playerUpdate(this.player, "error", null);
        } catch (Throwable e) {
            e.printStackTrace();
            this.playerUpdate(this.player, "error", null);
        }

        return playing;
    }

    /**
     * A started player is stopped here and counted as ready; otherwise ready means PREFETCHED.
     * This call can therefore pause playback without saving the media time.
     */
    public final boolean isReady() {
        boolean ready = false;

        try {
            if (this.player != null) {
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                    ready = true;
                } else {
                    ready = this.player.getState() == Player.PREFETCHED;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.playerUpdate(this.player, "error", null);
        }

        return ready;
    }

    /**
     * The state checks run one after another, so a STARTED player is stopped, then deallocated
     * from PREFETCHED, then closed from REALIZED. A player in any other state skips the steps that
     * do not match. Returns false when there is no player.
     */
    public final synchronized boolean close() {
        boolean closed = false;

        try {
            if (this.worker != null) {
                this.worker.interrupt();
                this.worker = null;
            }

            if (this.player != null) {
                this.canvas.releaseVideo();

                try {
                    if (this.player.getState() == Player.STARTED) {
                        this.player.stop();
                    }
                } catch (MediaException e) {
                }

                try {
                    if (this.player.getState() == Player.PREFETCHED) {
                        this.player.deallocate();
                    }
                } catch (IllegalStateException e) {
                }

                try {
                    if (this.player.getState() == Player.REALIZED) {
                        this.player.close();
                    }
                } catch (Throwable e) {
                }

                // Once player is cleared, later events from the old player fail the source check
                // in playerUpdate.
                this.videoControl = null;
                this.volumeControl = null;
                this.player = null;
                closed = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return closed;
    }

    /**
     * Always false.
     */
    public final boolean isSeekable() {
        return false;
    }

    /**
     * Returns the previous listener so a caller can restore it.
     */
    public final MediaEventListener setListener(MediaEventListener newListener) {
        MediaEventListener previous = this.listener;
        this.listener = newListener;
        return previous;
    }

    /**
     * Only casts the argument and always returns true.
     */
    private boolean attach(Object canvas) {
        this.canvas = (VideoCanvas) canvas;
        return true;
    }

    /**
     * Does nothing without a video control. A zero width or height places the display at 0, 0 with
     * size 0.
     */
    private void applyDisplayBounds() {
        if (this.videoControl != null) {
            try {
                if (this.displayWidth != 0 && this.displayHeight != 0) {
                    this.videoControl.setDisplayLocation(this.displayX, this.displayY);
                    this.videoControl.setDisplaySize(this.displayWidth, this.displayHeight);
                } else {
                    this.videoControl.setDisplayLocation(0, 0);
                    this.videoControl.setDisplaySize(0, 0);
                }
            } catch (MediaException e) {
                e.printStackTrace();
                this.playerUpdate(this.player, "error", null);
            } catch (Throwable e) {
                e.printStackTrace();
                this.playerUpdate(this.player, "error", null);
            }
        }
    }

    /**
     * Events from any player other than the current one are ignored; while no player exists, a
     * null source matches, so early errors still get through. The listener is called without a
     * null check, so it must be set before any event arrives. Event names are compared with ==, so
     * only strings identical to these literals match. Both buffering events send the same code,
     * "started" also repaints the canvas, and size and volume changes are dropped. Any other event
     * sends code 0, but only while the player is PREFETCHED.
     */
    public final void playerUpdate(Player source, String event, Object data) {
        if (source == this.player) {
            if (event == "bufferingStarted") {
                this.listener.onEvent(12, 0);
            } else if (event == "bufferingStopped") {
                this.listener.onEvent(12, 0);
            } else if (event == "endOfMedia") {
                this.listener.onEvent(7, 0);
            } else if (event == "error") {
                this.listener.onEvent(1, 0);
            } else if (event == "stopped") {
                this.listener.onEvent(9, 0);
            } else if (event == "closed") {
                this.listener.onEvent(6, 0);
            } else if (event == "started") {
                this.canvas.repaint();
                this.listener.onEvent(2, 0);
            } else if (event != "sizeChanged" && event != "volumeChanged") {
                switch (source.getState()) {
                    case Player.UNREALIZED:
                    default:
                        break;
                    case Player.REALIZED:
                        break;
                    case Player.PREFETCHED:
                        this.listener.onEvent(0, 0);
                }
            }
        }

    }
}
