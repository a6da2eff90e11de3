package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas used to switch between app screens based on alert interaction.
 * 
 * <p>
 * This canvas has no drawing logic. Upon entering the {@code showNotify()}
 * lifecycle phase, it triggers a transition to a new screen.
 * </p>
 */
public final class ScreenSwitchCanvas extends Canvas {

    private final AlertScreenManager owner;
    private int screenIndex;

    public ScreenSwitchCanvas(AlertScreenManager owner, int screenIndex) {
        this.owner = owner;
        this.screenIndex = screenIndex;
    }

    @Override
    public final void paint(Graphics g) {
        // No-op
    }

    @Override
    public final void showNotify() {
        AlertScreenManager.showSavedScreen(owner, screenIndex);
    }
}
