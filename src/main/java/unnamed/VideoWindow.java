package unnamed;

public final class VideoWindow implements FunctionHost {
    private ScriptBridge stream;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible = true;
    private int volume;
    private int scaleMode = 0;
    private int rotation = 0;
    private PluginBase renderer;
    private ScriptBridge pendingStream;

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

    public final void setContext(final ScriptBridge stream) {
        this.stream = stream;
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

    public final Object callMethod(final int n, final ObjectArray list) {
        switch (n) {
            case 0: {
                attachStream(list);
                break;
            }
            case 1: {
                this.setPosition(list);
                break;
            }
            case 2: {
                setVolume(list);
                break;
            }
            case 3: {
                show(list);
                break;
            }
            case 4: {
                setScaleMode(list);
                break;
            }
            case 5: {
                setRotation(list);
                break;
            }
        }
        return ScriptOps.UNDEFINED;
    }

    public final String getClassName() {
        return "CSHVideoWindow";
    }

    private void pushProperties() {
        stream.setValue("_x", new Integer(x));
        stream.setValue("_y", new Integer(y));
        stream.setValue("_width", new Integer(width));
        stream.setValue("_height", new Integer(height));
        stream.setValue("_visible", visible ? Boolean.TRUE : Boolean.FALSE);
        stream.setValue("_scaleMode", scaleModeName(scaleMode));
        stream.setValue("_rotation", new Integer(rotation));
        stream.setValue("volume", new Integer(volume));
    }

    // n is a bit mask of the properties to forward to the renderer
    private void applyChanges(final int n) {
        if (this.renderer != null) {
            if ((n & 0x1) != 0x0) {
                this.renderer.setBounds(this.x, this.y, this.width, this.height);
            }
            if ((n & 0x2) != 0x0) {
                this.renderer.setVisible(this.visible);
            }
            if ((n & 0x4) != 0x0) {
                this.renderer.setVolume(this.volume);
            }
            if ((n & 0x8) != 0x0) {
                this.renderer.setScaleMode(this.scaleMode);
            }
            if ((n & 0x10) != 0x0) {
                this.renderer.setRotation(this.rotation);
            }
        }
    }

    private void attachStream(final ObjectArray list) {
        if (this.pendingStream != null) {
            this.pendingStream = null;
        }
        this.pendingStream = new ScriptBridge((ScriptObject)list.get(0));
        if (this.pendingStream != null) {
            this.renderer = PluginBase.forStream(this.pendingStream);
            if (this.renderer != null) {
                this.applyChanges(-1);
            }
        }
    }

    private void setPosition(final ObjectArray list) {
        final int intValue = (Integer)list.get(0);
        final int intValue2 = (Integer)list.get(1);
        final int intValue3 = (Integer)list.get(2);
        final int intValue4 = (Integer)list.get(3);
        if (intValue != this.x || intValue2 != this.y || intValue3 != this.width || intValue4 != this.height) {
            this.x = intValue;
            this.y = intValue2;
            this.width = intValue3;
            this.height = intValue4;
            this.pushProperties();
            this.applyChanges(1);
        }
    }

    private void setVolume(final ObjectArray list) {
        this.volume = (Integer)list.get(0);
        if (this.volume < 0) {
            this.volume = 0;
        }
        else if (this.volume > 100) {
            this.volume = 100;
        }
        this.pushProperties();
        this.applyChanges(4);
    }

    private void show(final ObjectArray list) {
        this.visible = (Boolean)list.get(0);
        this.pushProperties();
        this.applyChanges(2);
    }

    private static String scaleModeName(final int n) {
        switch (n) {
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

    private void setScaleMode(final ObjectArray list) {
        final String s = (String)list.get(0);
        if (s != null) {
            if (s.equals(scaleModeName(0))) {
                this.scaleMode = 0;
            }
            else if (s.equals(scaleModeName(1))) {
                this.scaleMode = 1;
            }
            else if (s.equals(scaleModeName(2))) {
                this.scaleMode = 2;
            }
            else {
                this.scaleMode = 0;
            }
        }
        this.pushProperties();
        this.applyChanges(8);
    }

    private void setRotation(final ObjectArray list) {
        switch (this.rotation = (Integer)list.get(0)) {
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
