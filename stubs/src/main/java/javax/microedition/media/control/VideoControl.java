/*
 * Stand-in for JSR-135's javax.microedition.media.control.VideoControl, which no registry here serves
 * (MicroEmulator 2.0.4 ships only the audio part of MMAPI). Only the members the player calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Unlike JSR-135, lacks getSnapshot, setDisplayFullScreen and source sizes.
 */
public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setVisible(boolean visible);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    int getDisplayX();

    int getDisplayY();

    int getDisplayWidth();

    int getDisplayHeight();
}
