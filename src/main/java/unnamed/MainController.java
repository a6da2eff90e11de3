/*
 * Sets up a MIDlet's top-level objects: it pushes a kernel context, gets the Display, builds the
 * NavigationController, and shows a PlayerCanvas for the splash file. runScript hands a path to
 * the controller, and release pops the context pushed here.
 */
package unnamed;

import com.quadarix.hosts.cldc.JswfStudio;

import javax.microedition.lcdui.Display;

public final class MainController {

    public Display display;
    public NavigationController core;

    public PlayerCanvas renderer;

    public MainController(final JswfStudio midlet) {
        Kernel.pushContext();
        display = Display.getDisplay(midlet);
        // The canvas is given AppConfig.splashFile as it stands now, which is null if
        // configuration has not been loaded or the property is absent.
        core = new NavigationController(this);
		// Canvas showing the splash file.
		renderer = new PlayerCanvas(display, core.loader.dispatcher, AppConfig.splashFile);
        renderer.showDisplay();
        // Assigned only after the canvas is shown, so anything the NavigationController or
        // PlayerCanvas constructors do sees midlet as null.
        this.midlet = midlet;
    }

    public final void runScript(final String path) {
        core.load(path);
    }

    public static void release() {
        Kernel.popContext();
    }
    public JswfStudio midlet;
}
