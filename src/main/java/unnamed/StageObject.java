package unnamed;

public final class StageObject extends ScriptObject {

    private static final HashedLabel[] PROPERTY_DEFS = {
        new HashedLabel("addListener", 119, 32), new HashedLabel(
        "removeListener", 114, 32), new HashedLabel("align",
        299, 328), new HashedLabel("height", 53, 266),
        new HashedLabel("scaleMode", 334, 328), new HashedLabel(
        "width", 52, 266), new HashedLabel(
        "background", 167, 328), new HashedLabel(
        "backgroundColor", 169, 328)};
    public FunctionTable cachedTraits;
    private EventDispatcher listeners = new EventDispatcher();
    private VideoLayout stageSettings = new VideoLayout();

    public final int getTypeId() {
        return 23;
    }

    public StageObject() {
    }

    public StageObject(final ScriptObject scriptObject,
            final int width, final int height) {
        super(scriptObject);
        stageSettings = new VideoLayout(width, height);
    }

    public final FunctionTable getSlots() {
        FunctionTable table;
        if ((table = cachedTraits) == null) {
            table = (cachedTraits = new FunctionTable(PROPERTY_DEFS, super.getSlots(), this));
        }
        return table;
    }

    public final Object invokeNative(final int id, final ObjectArray objectArray) {
        switch (id) {
            case 114:
                return removeListener(objectArray);
            case 119:
                return addListener(objectArray);
            default:
                return super.invokeNative(id, objectArray);
        }
    }

    public final Object getNativeValue(final int id) {
        Object o;
        switch (id) {
            case 52:
                o = getWidth();
                break;
            case 53:
                o = getHeight();
                break;
            case 167:
                o = getBackground();
                break;
            case 169:
                o = getBackgroundColor();
                break;
            case 299:
                o = getAlign();
                break;
            case 334:
                o = getScaleMode();
                break;
            default:
                o = super.getNativeValue(id);
                break;
        }
        return o;
    }

    public final void setProperty(final int id, final Object o) {
        switch (id) {
            case 167:
                setBackground(o);
                break;
            case 169:
                setBackgroundColor(o);
                break;
            case 299:
                setAlign(o);
                break;
            case 334:
                setScaleMode(o);
                break;
            default:
                super.setProperty(id, o);
                break;
        }
    }

    public final void updateSettings(final VideoLayout videoLayout) {
        boolean b = false;
        if (videoLayout.scaleMode == 2 && (videoLayout.viewWidth != stageSettings.viewWidth
                || videoLayout.viewHeight != stageSettings.viewHeight)) {
            b = true;
        }
        stageSettings.copyFrom(videoLayout);
        if (b) {
            listeners
                    .notifyListeners("onResize", ObjectArray.EMPTY);
        }
    }

    public final void flushEvents() {
        listeners.clearListeners();
    }

    private Object addListener(final ObjectArray objectArray) {
        final ScriptObject object = ScriptOps.toObject(objectArray
                .get(0));
        listeners.addListener(object);
        return ScriptOps.UNDEFINED;
    }

    private Object removeListener(final ObjectArray objectArray) {
        final ScriptObject object = ScriptOps.toObject(objectArray
                .get(0));
        Boolean b;
        if (listeners.hasListener(object)) {
            b = Boolean.TRUE;
        } else {
            b = Boolean.FALSE;
        }
        return b;
    }

    private Object getAlign() {
        String s = "";
        switch (stageSettings.verticalAlign) {
            case 0:
                s = new StringBuffer().append(s).append('T').toString();
                break;
            case 1:
                s = new StringBuffer().append(s).append('B').toString();
                break;
        }
        switch (stageSettings.horizontalAlign) {
            case 0:
                s = new StringBuffer().append(s).append('L').toString();
                break;
            case 1:
                s = new StringBuffer().append(s).append('R').toString();
                break;
        }
        return s;
    }

    private void setAlign(final Object o) {
        int topBottom = 2;
        int leftRight = 2;
        final String str;
        if ((str = ScriptOps.toStr(o)).indexOf('T') != -1) {
            topBottom = 0;
        } else if (str.indexOf('B') != -1) {
            topBottom = 1;
        }
        if (str.indexOf('L') != -1) {
            leftRight = 0;
        } else if (str.indexOf('R') != -1) {
            leftRight = 1;
        }
        if (stageSettings.setAlignment(topBottom, leftRight)) {
            Kernel.getScene().applyLayout(stageSettings);
        }
    }

    private Object getHeight() {
        final int height = (stageSettings.scaleMode == 2)
                ? stageSettings.viewHeight : stageSettings.mediaHeight;
        return new Integer(IntMath.toTileIndex(height));
    }

    private Object getScaleMode() {
        Object o = ScriptOps.UNDEFINED;
        switch (stageSettings.scaleMode) {
            case 0:
                o = "showAll";
                break;
            case 1:
                o = "exactFit";
                break;
            case 2:
                o = "noScale";
                break;
            case 3:
                o = "noBorder";
                break;
        }
        return o;
    }

    private void setScaleMode(final Object o) {
        int mode = 0;
        final String string;
        if ((string = o.toString()).indexOf("exactFit", 0) != -1) {
            mode = 1;
        } else if (string.indexOf("noScale", 0) != -1) {
            mode = 2;
        } else if (string.indexOf("noBorder", 0) != -1) {
            mode = 3;
        }
        if (stageSettings.setScaleMode(mode)) {
            if (mode == 2) {
                listeners.notifyListeners("onResize",
                        ObjectArray.EMPTY);
            }
            Kernel.getScene().applyLayout(stageSettings);
        }
    }

    private Object getWidth() {
        final int width = (stageSettings.scaleMode == 2)
                ? stageSettings.viewWidth : stageSettings.mediaWidth;
        return new Integer(IntMath.toTileIndex(width));
    }

    private Object getBackground() {
        Boolean b;
        if (stageSettings.visible) {
            b = Boolean.TRUE;
        } else {
            b = Boolean.FALSE;
        }
        return b;
    }

    private void setBackground(final Object o) {
        if (stageSettings.setVisible(ScriptOps.toBoolean(o))) {
            Kernel.getScene().applyLayout(stageSettings);
        }
    }

    private Object getBackgroundColor() {
        return new Integer(stageSettings.backgroundColor & 0xFFFFFF);
    }

    private void setBackgroundColor(final Object o) {
        final int color = ScriptOps.toInt32(o) | 0xFF000000;
        if (stageSettings.setBackgroundColor(color)) {
            Kernel.getScene().applyLayout(stageSettings);
        }
    }
}
