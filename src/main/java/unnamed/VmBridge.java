package unnamed;

public final class VmBridge extends BaseTask
{
    public NavigationController runtime;

    public VmBridge(final NavigationController runtime) {
        this.runtime = runtime;
    }

    public final String[] getPropertyNames() {
        return new String[] { "quitApplet", "getLanguage", "addListener", "removeListener" };
    }

    public final Object callMethod(final int n, final ObjectArray list) {
        switch (n) {
            case 0: {
                this.quitApplet();
                break;
            }
            case 1: {
                return getLanguage();
            }
            case 2: {
                this.addListener(list);
                break;
            }
            case 3: {
                return this.removeListener(list);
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
        final String substring = locale != null ? locale.substring(0, 2) : null;
        if (substring != null) {
            return substring;
        }
        return ScriptOps.UNDEFINED;
    }
}
