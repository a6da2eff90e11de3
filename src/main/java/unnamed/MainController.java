package unnamed;

import com.quadarix.hosts.cldc.JswfStudio;

import javax.microedition.lcdui.Display;

public final class MainController {

    public Display display;
    public NavigationController core;

    public VideoCanvas2 renderer;

    public MainController(final JswfStudio midlet) {
        Platform.init();
        display = Display.getDisplay(midlet);
        core = new NavigationController(this);
		// Canvas showing the splash file.
		renderer = new VideoCanvas2(display, core.loader.stage, lv.splashFile);
        renderer.showDisplay();
        this.midlet = midlet;
    }

    public final void runScript(final String s) {
        core.load(s);
    }

    public static void release() {
        Platform.shutdown();
    }
    public JswfStudio midlet;
}
