/*
 * Routes the host MIDlet's screen changes through a three-entry history of screen indices.
 * showAlert shows an Alert, then a ScreenSwitchCanvas whose showNotify calls showScreen with the
 * index nextScreenFor picked when the alert was shown. showScreen records the index with
 * pushHistory and shows screens[index]. Slot 10 holds the panel from showPanel, and index 11
 * destroys the host. Indices 6, 8, 9 and 10 count as modal: in the history they are replaced or
 * popped, and other screens are not stacked on top of them.
 */
package unnamed;

import com.quadarix.hosts.cldc.MobileCLDCHost;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Manages alert display and transition between multiple screens for the
 * mobile CLDC host application.
 * <p>
 * Holds up to 12 screens and a short history of the last three shown
 * screen indices, and picks the screen to return to after an alert based
 * on the alert type and the current screen.</p>
 */
public final class AlertScreenManager {

    private MobileCLDCHost host;
    /**
     * Most recent index first; -1 marks an empty entry.
     */
    private int[] history = {-1, -1, -1};
    private Displayable[] screens = new Displayable[12];

    public AlertScreenManager(MobileCLDCHost host) {
        this.host = host;
    }

    public final void showAlert(String title, String message,
				Image image, AlertType type) {
        Alert alert;
        (alert = new Alert(title, message, image, type)).setTimeout(-2);
        Display.getDisplay(host).
	    setCurrent(alert, new ScreenSwitchCanvas(this, nextScreenFor(type)));
    }

    public final synchronized void showPanel(SplashCanvas panel) {
        screens[10] = panel;
        showScreen(10);
    }

    public final synchronized void dispose() {
        history = null;
	screens = null;
    }

    private void handleSwitch(int index) {
        switch (index) {
        // Case 11 falls through to the return after destroying the host.
        case 11:
            host.notifyDestroyed();

        case 10:
            return;
        }
    }

    private int topIndex() {
        int top = history[0];
        return top;
    }

    private synchronized int nextScreenFor(AlertType alertType) {
        int next = 0;
	int current = topIndex();
	// A modal top is skipped, so with history {8,3,-1} the candidate is 3.
	int candidate = isModalScreen(current) ? history[1] : current;
	if (alertType == AlertType.ERROR) {
	    switch (current) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                next = candidate;
                break;
            case 5:
            case 7:
            case 8:
            case 9:
                next = fallbackIndex();
	    }
	    // Current indices not listed above (10 or -1) leave next at 0. After screen 5, 6 or 9, the
	    // candidate's slot is cleared.
	    if (current == 9 || current == 6 || current == 5) {
                screens[candidate] = null;
            }
        } else {
            next = candidate;
            if (candidate == 6) {
                next = fallbackIndex();
            } else if (candidate == 7) {
		// Slot 7 must hold a List; an empty one is not returned to.
		if (((List) screens[7]).size() == 0) {
                    next = fallbackIndex();
                }
            }
        }
        return next;
    }

    private int fallbackIndex() {
        int slot = 0;
        // With history {4,8,2}, history[1] is modal, so index 2 is returned. Entries that are not
        // yet filled yield -1.
        if (isModalScreen(history[0])) {
            slot = 2;
        } else {
            slot = 1;
            if (isModalScreen(history[1]) ||
                history[1] == history[0]) {
                slot = slot + 1;
            }
        }
        return history[slot];
    }

    private static boolean isModalScreen(int index) {
        boolean modal = false;
        if (index != 9 &&
            index != 8 &&
            index != 6 &&
            index != 10)
        {
            modal = false;
        } else {
            modal = true;
        }
        return modal;
    }

    private final void showScreen(int index) {
        Displayable screen;
        // History is read and changed under the lock, but setCurrent runs outside it.
        synchronized (this) {
            handleSwitch(index);
            pushHistory(index);
            screen = screens[index];
        }
        Display.getDisplay(host).setCurrent(screen);
    }

    private void pushHistory(int index) {
        // Returning to history[1] pops the modal top, so {9,3,1} plus 3 gives {3,1,-1}. Any other
        // index overwrites the top.
        if (isModalScreen(history[0])) {
            if (history[1] == index) {
                int last = history.length - 1;
		for (int i = 0; i < last; i++) {
                    history[i] = history[i + 1];
                }
                history[last] = -1;
            } else {
                history[0] = index;
            }
        } else if (history[0] != index) {
	    int i = history.length - 2;
	    while (i >= 0) {
		history[i + 1] = history[i];
		i = i - 1;
            }
	    history[0] = index;
        }
    }

    public static void showSavedScreen(AlertScreenManager manager, int index) {
        manager.showScreen(index);
    }
}
