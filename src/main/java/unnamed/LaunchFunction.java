/*
 * Script-visible launch native: method id -2 passes its first argument, as a string, to the host's
 * handleUrl and returns TRUE only when that call succeeds.
 */
package unnamed;

public final class LaunchFunction extends NativeClassBase
{

    private final NavigationController host;

    public LaunchFunction(final NavigationController host) {
        this.host = host;
    }
    
    public final Object callMethod(final int methodId, final ObjectArray array) {
        switch (methodId) {
            case -2: {
                return this.launch(array);
            }
            default: {
                return ScriptOps.UNDEFINED;
            }
        }
    }
    
    public final String getClassName() {
        return "launch";
    }
    
    private Object launch(final ObjectArray array) {
        try {
            if (this.host.handleUrl((String)array.get(0))) {
                return Boolean.TRUE;
            }
        }
        catch (Exception ex) {}
        // Any exception, including a non-string argument failing the cast, is swallowed and
        // reported as FALSE.
        return Boolean.FALSE;
    }
}
