/*
 * Script object named VM that exposes quitApplet, getLanguage and the inherited addListener and
 * removeListener, dispatched by index in callMethod.
 */
package unnamed;

public final class VmBridge extends ListenerModule
{
    public NavigationController runtime;

    public VmBridge(final NavigationController runtime) {
        this.runtime = runtime;
    }

    public final String[] getPropertyNames() {
        return new String[] { "quitApplet", "getLanguage", "addListener", "removeListener" };
    }

    /**
     * Indexes follow getPropertyNames; quitApplet, addListener and unknown indexes return
     * undefined.
     */
    public final Object callMethod(final int id, final ObjectArray args) {
        switch (id) {
            case 0: {
                this.quitApplet();
                break;
            }
            case 1: {
                return getLanguage();
            }
            case 2: {
                this.addListener(args);
                break;
            }
            case 3: {
                return this.removeListener(args);
            }
        }
        return ScriptOps.UNDEFINED;
    }

    public final String getClassName() {
        return "VM";
    }

    private void quitApplet() {
        this.runtime.loader.suspend();
    }

    private static Object getLanguage() {
        final String locale = System.getProperty("microedition.locale");
        // Takes the first two characters of the locale property, so en-US gives en; when the
        // property is absent the result is undefined.
        final String language = locale != null ? locale.substring(0, 2) : null;
        if (language != null) {
            return language;
        }
        return ScriptOps.UNDEFINED;
    }
}
