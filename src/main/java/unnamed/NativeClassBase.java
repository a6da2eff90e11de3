/*
 * Base for native script classes, giving empty defaults: no context setup, no event handling and
 * null property names.
 */
package unnamed;

public abstract class NativeClassBase implements FunctionHost {
    public void setContext(final ScriptBridge bridge) {
    }

    public String[] getPropertyNames() {
        return null;
    }

    public void onEvent(int event) {
    }
}
