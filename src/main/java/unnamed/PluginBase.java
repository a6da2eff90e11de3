package unnamed;

import java.util.Vector;

/**
 * Base of the native plugins a VideoWindow can show (StreamPlayer). Each plugin
 * is recorded against the script object it was bound to, so that
 * VideoWindow.attachStream can find it again from that object.
 */

public abstract class PluginBase extends NativeClassBase implements MediaEventListener {
    /**
     * Static registry shared by all plugins; nothing in this class removes an entry.
     */
    private static Vector plugins = new Vector();
    private ScriptObject owner;

    /**
     * Rebinding only replaces owner; contains stops the same plugin being listed twice.
     */
    public void setContext(ScriptBridge bridge) {
        this.owner = bridge.context;
        if (!plugins.contains(this)) {
            plugins.addElement(this);
        }
    }

    // The plugin bound to the script object of the bridge, or null.
    public static PluginBase forStream(ScriptBridge bridge) {
        // The first plugin whose owner is the same object as the bridge's context wins.
        for (int i = 0; i < plugins.size(); ++i) {
            PluginBase plugin = (PluginBase)plugins.elementAt(i);
            if (plugin.owner == bridge.context) {
                return plugin;
            }
        }
        return null;
    }

    public abstract void setBounds(int x, int y, int width, int height);

    public abstract void setVisible(boolean visible);

    public abstract void setVolume(int volume);

    public abstract void setScaleMode(int scaleMode);

    public abstract void setRotation(int rotation);
}
