/*
 * Full-screen canvas that posts key and pointer events to a PriorityDispatcher, fires suspend and
 * resume events to the applet handler, and paints either a background image or the parent's
 * content. While video is shown, refresh flushes only the strips around the video's display area.
 * The first refresh after the video appears also does one full flush and repaint. The videoControl
 * field is read and written under the canvas lock.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Full-screen extension of VideoCanvas that can host a video control.
 */
public final class PlayerCanvas extends VideoCanvas {

    private final PriorityDispatcher dispatcher;
    private final Display display;
    /**
     * Bit 1 means video is shown, so refresh skips its area; bit 2 means one full flush is still
     * due since the video appeared.
     */
    private int flags;
    private VideoControl videoControl;
    private Image backgroundImage;
    /**
     * Canvas size cached from getWidth and getHeight; it is refreshed in sizeChanged and used for
     * painting and for the flush strips.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Volatile because it is public and is read in the show and hide callbacks.
     */
    public volatile VmBridge appletHandler;

    public PlayerCanvas(final Display display, final PriorityDispatcher dispatcher, final String backgroundMedia) {
        super();
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        this.display = display;
        this.dispatcher = dispatcher;
        setFullScreenMode(true);
        if (null != backgroundMedia) {

            Image background = null;
            try {
                // A failed load is ignored, which leaves backgroundImage null so paint falls back
                // to the parent.
                background = Image.createImage(backgroundMedia);
            } catch (final Exception e) {
            }
            backgroundImage = background;

        }
    }

    public final void hideNotify() {
        // Pending events are flushed before the suspend event is fired.
        dispatcher.flushPending();
        if (null != appletHandler) {
            appletHandler.fireEvent("onAppletSuspend", null);
        }
    }

    public final void showNotify() {
        if (null != appletHandler) {
            appletHandler.fireEvent("onAppletResume", null);
        }
    }

    public final void keyPressed(final int keyCode) {
        dispatcher.post(keyCode, 0);
    }

    public final void keyRepeated(final int keyCode) {
        dispatcher.post(keyCode, 0);
    }

    public final void keyReleased(final int keyCode) {
        // Releases carry 0x10000 as the second argument, while presses and repeats carry 0, so the
        // dispatcher can tell them apart.
        dispatcher.post(keyCode, 0x10000);
    }

    public final void pointerPressed(final int x, final int y) {
        dispatcher.postPointer(x, y, 0);
    }

    public final void pointerDragged(final int x, final int y) {
        dispatcher.postPointer(x, y, 0);
    }

    public final void pointerReleased(final int x, final int y) {
        dispatcher.postPointer(x, y, 0x10000);
    }

    public final void showDisplay() {
        display.setCurrent(this);
    }

    public final void clearBackground() {
        backgroundImage = null;
    }

    public final void refresh() {
        int displayX = 0;
        int displayY = 0;
        int displayWidth = 0;
        int displayHeight = 0;
        // Bounds are copied under the lock so releaseVideo cannot clear the control in the middle
        // of the reads. With no control they stay 0, and the bottom strip then covers the whole
        // canvas.
        synchronized (this) {
            if (null != videoControl) {
                displayX = videoControl.getDisplayX();
                displayY = videoControl.getDisplayY();
                displayWidth = videoControl.getDisplayWidth();
                displayHeight = videoControl.getDisplayHeight();
            }
        }

        if (0 != (flags & 1)) {
            final int dstXRight = displayX + displayWidth;
            final int dstYBottom = displayY + displayHeight;

            // Runs once after the video first appears, then bit 2 is cleared.
            if (0 != (flags & 2)) {
                flushGraphics();
                repaint();
                serviceRepaints();
                flags &= ~2;
            }

            // Top strip, full width, above the video.
            if (displayY > 0) {
                flushGraphics(0, 0, canvasWidth, displayY);
            }

            // The left and right strips span only the video's height.
            if (displayX > 0 && displayHeight > 0) {
                flushGraphics(0, displayY, displayX, displayHeight);
            }

            if (canvasWidth > dstXRight && displayHeight > 0) {
                flushGraphics(dstXRight, displayY, canvasWidth - dstXRight, displayHeight);
            }

            // For a 240x320 canvas with video at (20,40) sized 200x100, this flushes 240x40 on
            // top, 20x100 on the left, 20x100 on the right and 240x180 at the bottom.
            if (canvasHeight > dstYBottom) {
                flushGraphics(0, dstYBottom, canvasWidth, canvasHeight - dstYBottom);
            }
        } else {
            flushGraphics();
        }
    }

    public final void paint(final Graphics g) {
        if (null != backgroundImage) {
            // The black fill clears any area the image does not cover.
            g.setColor(0);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(backgroundImage, 0, 0, 0);
        } else {
            super.paint(g);
        }
    }

    // the surface is the screen (turned in landscape); the stage layout places the movie on it
    public final GraphicsSurface createPainter(final int width, final int height) {
        // Width and height are swapped outside portrait mode; the width and height arguments are
        // not used.
        return AppConfig.portrait ? new GraphicsTarget(getGraphics(), getWidth(), getHeight())
                : new GraphicsTarget(getGraphics(), getHeight(), getWidth());
    }

    public final void releaseVideo() {
        synchronized (this) {
            // Make sure that old videoControl is not used for flushing
            videoControl = null;
            // Clearing bit 1 makes refresh flush the whole screen again.
            flags &= ~1;
        }
    }

    public final void showVideo() {
        // Bit 2 is set only when the video goes from hidden to shown, which asks refresh for one
        // full repaint.
        if (0 == (flags & 1)) {
            flags |= 2;
        }
        flags |= 1;
    }

    public final void hideVideo() {
        flags &= ~1;
    }

    public final VideoControl createVideo(final Player player, final int rotation) {
        VideoControl vc;

        if ((vc = (VideoControl) player.getControl("VideoControl")) != null) {
            try {
                // The rotation, shifted left by four, is ORed into the mode; if that throws, plain
                // direct video mode is used instead.
                vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO | (rotation << 4), this);
            } catch (final Exception ex) {
                vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            }

            vc.setVisible(true);

            if (0 == (flags & 1)) {
                flags |= 2;
            }

            flags |= 1;
        }

        // The control is stored even when it is null, so a player without video replaces the
        // previous control. In that case the flags stay as they were.
        synchronized (this) {
            videoControl = vc;
        }
        return videoControl;
    }

    public final void sizeChanged(final int width, final int height) {
        super.sizeChanged(width, height);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        final Graphics graphics = getGraphics();
        // The whole resized area is filled with black.
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
    }
}
