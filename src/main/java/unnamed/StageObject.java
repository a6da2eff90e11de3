/*
 * The script-visible stage. It maps native ids to width, height, align, scaleMode, background and
 * backgroundColor, and to addListener and removeListener, all over a StageLayout. Each setter
 * changes the layout and asks the scene to re-apply it only when the layout reports a change.
 * Listeners get "onResize" when an update changes the view size in noScale mode, or when the mode
 * switches to noScale.
 */
package unnamed;

public final class StageObject extends ScriptObject {

    /**
     * Each label pairs a name with the id that invokeNative, getNativeValue and setProperty switch
     * on. 114 and 119 are methods. width (52) and height (53) have no case in setProperty, so
     * writes to them go to the superclass.
     */
    private static final HashedLabel[] PROPERTY_DEFS = {
        new HashedLabel("addListener", 119, 32), new HashedLabel(
        "removeListener", 114, 32), new HashedLabel("align",
        299, 328), new HashedLabel("height", 53, 266),
        new HashedLabel("scaleMode", 334, 328), new HashedLabel(
        "width", 52, 266), new HashedLabel(
        "background", 167, 328), new HashedLabel(
        "backgroundColor", 169, 328)};
    public FunctionTable stageSlots;
    private EventDispatcher listeners = new EventDispatcher();
    /**
     * The default layout. The sized constructor replaces it.
     */
    private StageLayout stageSettings = new StageLayout();

    public final int getTypeId() {
        return 23;
    }

    public StageObject() {
    }

    public StageObject(final ScriptObject prototype,
            final int width, final int height) {
        super(prototype);
        stageSettings = new StageLayout(width, height);
    }

    public final FunctionTable getSlots() {
        FunctionTable table;
        if ((table = stageSlots) == null) {
            // Built once and cached, chained to the inherited table.
            table = (stageSlots = new FunctionTable(PROPERTY_DEFS, super.getSlots(), this));
        }
        return table;
    }

    public final Object invokeNative(final int id, final ObjectArray args) {
        switch (id) {
            case 114:
                return removeListener(args);
            case 119:
                return addListener(args);
            default:
                return super.invokeNative(id, args);
        }
    }

    public final Object getNativeValue(final int id) {
        Object value;
        switch (id) {
            case 52:
                value = getWidth();
                break;
            case 53:
                value = getHeight();
                break;
            case 167:
                value = getBackground();
                break;
            case 169:
                value = getBackgroundColor();
                break;
            case 299:
                value = getAlign();
                break;
            case 334:
                value = getScaleMode();
                break;
            default:
                value = super.getNativeValue(id);
                break;
        }
        return value;
    }

    public final void setProperty(final int id, final Object value) {
        switch (id) {
            case 167:
                setBackground(value);
                break;
            case 169:
                setBackgroundColor(value);
                break;
            case 299:
                setAlign(value);
                break;
            case 334:
                setScaleMode(value);
                break;
            default:
                super.setProperty(id, value);
                break;
        }
    }

    public final void updateSettings(final StageLayout layout) {
        boolean resized = false;
        // A resize counts only in noScale mode (2). The new view size is compared with the current
        // one before copying. For example, 240×320 changing to 320×240 fires the event, while the
        // same change in showAll mode does not.
        if (layout.scaleMode == 2 && (layout.viewWidth != stageSettings.viewWidth
                || layout.viewHeight != stageSettings.viewHeight)) {
            resized = true;
        }
        stageSettings.copyFrom(layout);
        // The notification comes after the copy, so listeners reading width or height see the new
        // values.
        if (resized) {
            listeners
                    .notifyListeners("onResize", ObjectArray.EMPTY);
        }
    }

    public final void flushEvents() {
        listeners.clearListeners();
    }

    private Object addListener(final ObjectArray args) {
        final ScriptObject listener = ScriptOps.toObject(args
                .get(0));
        listeners.addListener(listener);
        return ScriptOps.UNDEFINED;
    }

    private Object removeListener(final ObjectArray args) {
        final ScriptObject listener = ScriptOps.toObject(args
                .get(0));
        Boolean b;
        // Returns Boolean.TRUE only if the listener was present and removed.
        if (listeners.removeListener(listener)) {
            b = Boolean.TRUE;
        } else {
            b = Boolean.FALSE;
        }
        return b;
    }

    private Object getAlign() {
        String align = "";
        // Vertical letters come before horizontal ones. A value other than 0 or 1 adds nothing, so
        // top-left gives "TL" and a fully centred stage gives "".
        switch (stageSettings.verticalAlign) {
            case 0:
                align = new StringBuffer().append(align).append('T').toString();
                break;
            case 1:
                align = new StringBuffer().append(align).append('B').toString();
                break;
        }
        switch (stageSettings.horizontalAlign) {
            case 0:
                align = new StringBuffer().append(align).append('L').toString();
                break;
            case 1:
                align = new StringBuffer().append(align).append('R').toString();
                break;
        }
        return align;
    }

    private void setAlign(final Object value) {
        int topBottom = 2;
        int leftRight = 2;
        final String align;
        // The search is case-sensitive. T wins over B and L wins over R, and a missing letter
        // gives 2. So "BR" gives (1,1), and "LT" gives (0,0).
        if ((align = ScriptOps.toStr(value)).indexOf('T') != -1) {
            topBottom = 0;
        } else if (align.indexOf('B') != -1) {
            topBottom = 1;
        }
        if (align.indexOf('L') != -1) {
            leftRight = 0;
        } else if (align.indexOf('R') != -1) {
            leftRight = 1;
        }
        if (stageSettings.setAlignment(topBottom, leftRight)) {
            Kernel.getScene().applyLayout(stageSettings);
        }
    }

    private Object getHeight() {
        // noScale reports the view height, other modes the media height, converted with
        // IntMath.twipsToPixels.
        final int height = (stageSettings.scaleMode == 2)
                ? stageSettings.viewHeight : stageSettings.mediaHeight;
        return new Integer(IntMath.twipsToPixels(height));
    }

    private Object getScaleMode() {
        Object mode = ScriptOps.UNDEFINED;
        // Any mode outside 0 to 3 reads as undefined.
        switch (stageSettings.scaleMode) {
            case 0:
                mode = "showAll";
                break;
            case 1:
                mode = "exactFit";
                break;
            case 2:
                mode = "noScale";
                break;
            case 3:
                mode = "noBorder";
                break;
        }
        return mode;
    }

    private void setScaleMode(final Object value) {
        int mode = 0;
        final String name;
        // Case-sensitive substring tests, checked in order. Anything unmatched, including
        // "showAll", becomes 0. For example, "noScale" gives 2.
        if ((name = value.toString()).indexOf("exactFit", 0) != -1) {
            mode = 1;
        } else if (name.indexOf("noScale", 0) != -1) {
            mode = 2;
        } else if (name.indexOf("noBorder", 0) != -1) {
            mode = 3;
        }
        if (stageSettings.setScaleMode(mode)) {
            // onResize fires only when the mode actually changes to noScale, and before the scene
            // re-applies the layout.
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
        return new Integer(IntMath.twipsToPixels(width));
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

    private void setBackground(final Object value) {
        if (stageSettings.setVisible(ScriptOps.toBoolean(value))) {
            Kernel.getScene().applyLayout(stageSettings);
        }
    }

    private Object getBackgroundColor() {
        // Alpha is stripped on read, so a stored 0xFF336699 reads back as 0x336699.
        return new Integer(stageSettings.backgroundColor & 0xFFFFFF);
    }

    private void setBackgroundColor(final Object value) {
        // Forces full alpha, so every colour set from script is opaque.
        final int color = ScriptOps.toInt32(value) | 0xFF000000;
        if (stageSettings.setBackgroundColor(color)) {
            Kernel.getScene().applyLayout(stageSettings);
        }
    }
}
