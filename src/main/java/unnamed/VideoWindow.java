/*
 * Script-facing controller for a video window. It keeps position, size, visibility, volume, scale
 * mode and rotation, mirrors them into script properties and forwards them to a plugin bound to a
 * stream. callMethod dispatches on an index into getPropertyNames. Each setter updates its field,
 * calls pushProperties to write every property through the ScriptBridge, then calls applyChanges
 * with a bit naming what to send to the plugin. setContext must come before any setter that
 * pushes, because pushProperties uses the bridge. Values set before a plugin exists are kept and
 * all sent when attachStream finds one.
 */
package unnamed;

public final class VideoWindow implements FunctionHost {
    private ScriptBridge bridge;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible = true;
    private int volume;
    private int scaleMode = 0;
    private int rotation = 0;
    private PluginBase plugin;
    private ScriptBridge pendingStream;

    /**
     * Returns null when isSupported is false; isSupported returns true, so a window is always
     * returned.
     */
    public static VideoWindow create() {
        VideoWindow window = new VideoWindow();
        if (!isSupported()) {
            window = null;
        }
        return window;
    }

    private VideoWindow() {
    }

    private static boolean isSupported() {
        return true;
    }

    public final void setContext(final ScriptBridge bridge) {
        this.bridge = bridge;
    }

    public final String[] getPropertyNames() {
        return new String[] {
            "attachStream",
            "setPosition",
            "setVolume",
            "show",
            "setScaleMode",
            "setRotation"
        };
    }

    /**
     * Indexes follow the order of getPropertyNames, from 0 for attachStream to 5 for setRotation.
     * Unknown indexes do nothing, and every call returns undefined.
     */
    public final Object callMethod(final int method, final ObjectArray arguments) {
        switch (method) {
            case 0: {
                attachStream(arguments);
                break;
            }
            case 1: {
                this.setPosition(arguments);
                break;
            }
            case 2: {
                setVolume(arguments);
                break;
            }
            case 3: {
                show(arguments);
                break;
            }
            case 4: {
                setScaleMode(arguments);
                break;
            }
            case 5: {
                setRotation(arguments);
                break;
            }
        }
        return ScriptOps.UNDEFINED;
    }

    public final String getClassName() {
        return "CSHVideoWindow";
    }

    /**
     * Writes all eight properties every time, not only the one that changed; the scale mode is
     * written as its name.
     */
    private void pushProperties() {
        bridge.setValue("_x", new Integer(x));
        bridge.setValue("_y", new Integer(y));
        bridge.setValue("_width", new Integer(width));
        bridge.setValue("_height", new Integer(height));
        bridge.setValue("_visible", visible ? Boolean.TRUE : Boolean.FALSE);
        bridge.setValue("_scaleMode", scaleModeName(scaleMode));
        bridge.setValue("_rotation", new Integer(rotation));
        bridge.setValue("volume", new Integer(volume));
    }

    // changes is a bit mask of the properties to forward to the plugin
    private void applyChanges(final int changes) {
        // Bits: 1 bounds, 2 visibility, 4 volume, 8 scale mode, 16 rotation. With no plugin
        // nothing is sent, but the fields keep their values.
        if (this.plugin != null) {
            if ((changes & 0x1) != 0x0) {
                this.plugin.setBounds(this.x, this.y, this.width, this.height);
            }
            if ((changes & 0x2) != 0x0) {
                this.plugin.setVisible(this.visible);
            }
            if ((changes & 0x4) != 0x0) {
                this.plugin.setVolume(this.volume);
            }
            if ((changes & 0x8) != 0x0) {
                this.plugin.setScaleMode(this.scaleMode);
            }
            if ((changes & 0x10) != 0x0) {
                this.plugin.setRotation(this.rotation);
            }
        }
    }

    private void attachStream(final ObjectArray arguments) {
        if (this.pendingStream != null) {
            this.pendingStream = null;
        }
        this.pendingStream = new ScriptBridge((ScriptObject)arguments.get(0));
        if (this.pendingStream != null) {
            // The plugin is replaced by the lookup result even when that is null. A found plugin
            // receives every property, since -1 has all bits set.
            this.plugin = PluginBase.forStream(this.pendingStream);
            if (this.plugin != null) {
                this.applyChanges(-1);
            }
        }
    }

    private void setPosition(final ObjectArray arguments) {
        // All four arguments must be Integer objects, as they are cast directly.
        final int newX = (Integer)arguments.get(0);
        final int newY = (Integer)arguments.get(1);
        final int newWidth = (Integer)arguments.get(2);
        final int newHeight = (Integer)arguments.get(3);
        // Unlike the other setters, nothing is pushed or forwarded unless at least one of the four
        // values changed.
        if (newX != this.x || newY != this.y || newWidth != this.width || newHeight != this.height) {
            this.x = newX;
            this.y = newY;
            this.width = newWidth;
            this.height = newHeight;
            this.pushProperties();
            this.applyChanges(1);
        }
    }

    private void setVolume(final ObjectArray arguments) {
        this.volume = (Integer)arguments.get(0);
        // Clamps to 0 through 100: 150 becomes 100 and -5 becomes 0.
        if (this.volume < 0) {
            this.volume = 0;
        }
        else if (this.volume > 100) {
            this.volume = 100;
        }
        this.pushProperties();
        this.applyChanges(4);
    }

    private void show(final ObjectArray arguments) {
        this.visible = (Boolean)arguments.get(0);
        this.pushProperties();
        this.applyChanges(2);
    }

    /**
     * Mode 1 is showAll and 2 is exactFit; 0 and any other value give noScale.
     */
    private static String scaleModeName(final int mode) {
        switch (mode) {
            default: {
                return "noScale";
            }
            case 1: {
                return "showAll";
            }
            case 2: {
                return "exactFit";
            }
        }
    }

    private void setScaleMode(final ObjectArray arguments) {
        final String name = (String)arguments.get(0);
        // A null name leaves the mode unchanged but still pushes and forwards it; an unrecognised
        // name resets the mode to 0.
        if (name != null) {
            if (name.equals(scaleModeName(0))) {
                this.scaleMode = 0;
            }
            else if (name.equals(scaleModeName(1))) {
                this.scaleMode = 1;
            }
            else if (name.equals(scaleModeName(2))) {
                this.scaleMode = 2;
            }
            else {
                this.scaleMode = 0;
            }
        }
        this.pushProperties();
        this.applyChanges(8);
    }

    private void setRotation(final ObjectArray arguments) {
        // The argument is stored first. Any value other than 0, 90 or 270 is reset to 0 in
        // default, then falls through to the shared push, so 180 becomes 0.
        switch (this.rotation = (Integer)arguments.get(0)) {
            default: {
                this.rotation = 0;
            }
            case 0:
            case 90:
            case 270: {
                this.pushProperties();
                this.applyChanges(16);
            }
        }
    }
}
