package unnamed;

import java.util.Vector;

// the ActionScript Selection object and the focus manager: the focused widget,
// the selection in the focused text field, and key navigation between focusable clips
public final class SelectionObject extends ScriptObject {
    /**
     * These ids must match the cases in invokeNative.
     */
    private static final HashedLabel[] METHODS = {
        new HashedLabel("getBeginIndex", 187, 36), new HashedLabel("getCaretIndex", 188, 36),
        new HashedLabel("getEndIndex", 189, 36), new HashedLabel("getFocus", 190, 36),
        new HashedLabel("setFocus", 191, 36), new HashedLabel("setSelection", 192, 36),
        new HashedLabel("addListener", 119, 36), new HashedLabel("removeListener", 114, 36)
    };
    public FunctionTable slots;
    private EventDispatcher listeners = new EventDispatcher();
    private Vector widgets = new Vector();
    private FocusableWidget focused;
    // the selection in the focused field; -1 when there is none
    public int start = -1;
    public int end = -1;

    public SelectionObject() {
    }

    public SelectionObject(ScriptObject prototype) {
        super(prototype);
    }

    public final int getTypeId() {
        return 15;
    }

    /**
     * Built once, on first use, and chained to the parent's slots.
     */
    public final FunctionTable getSlots() {
        if (this.slots == null) {
            this.slots = new FunctionTable(METHODS, super.getSlots(), this);
        }
        return this.slots;
    }

    public final Object invokeNative(int methodId, ObjectArray args) {
        switch (methodId) {
            case 187:
                // Both indices read -1 while nothing has focus, whatever start and end hold.
                return new Integer(this.focused != null ? this.start : -1);
            case 188:
                return new Integer(this.focused instanceof TextFieldObject ? TextEditor.getInstance().getCaretOffset() : -1);
            case 189:
                return new Integer(this.focused != null ? this.end : -1);
            case 190:
                return this.getFocusName();
            case 191:
                return this.setFocusTarget(args.get(0));
            case 192:
                this.setSelection(ScriptOps.toInt32(args.get(0)), ScriptOps.toInt32(args.get(1)), true);
                return ScriptOps.UNDEFINED;
            case 119:
                this.listeners.addListener(ScriptOps.toObject(args.get(0)));
                return ScriptOps.UNDEFINED;
            case 114:
                return this.listeners.removeListener(ScriptOps.toObject(args.get(0))) ? Boolean.TRUE : Boolean.FALSE;
            default:
                return super.invokeNative(methodId, args);
        }
    }

    /**
     * Drops focus, every registration, all listeners and the selection, without firing any events.
     */
    public final void clear() {
        this.focused = null;
        this.widgets.removeAllElements();
        this.listeners.clearListeners();
        this.start = -1;
        this.end = -1;
    }

    public final FocusableWidget getFocused() {
        return this.focused;
    }

    /**
     * Setting the current widget again fires nothing. The selection is reset before the callbacks
     * run, so handlers see -1. The old widget loses focus before the new one gains it, and then
     * onSetFocus gets (old, new), with NULL standing for a missing side.
     */
    public final void setFocus(FocusableWidget widget) {
        FocusableWidget old = this.focused;
        if (old == widget) {
            return;
        }
        this.focused = widget;
        this.start = -1;
        this.end = -1;
        if (old != null) {
            old.setOnKillFocus(widget);
        }
        if (widget != null) {
            widget.setOnSetFocus(old);
        }
        this.fireEvent("onSetFocus", new FixedValueList(old != null ? (Object)old : ScriptOps.NULL,
            widget != null ? (Object)widget : ScriptOps.NULL));
    }

    /**
     * The indices are stored even when no field has focus. The caret moves only when the editor
     * shows the focused field.
     */
    public final void setSelection(int start, int end, boolean notify) {
        this.start = start;
        this.end = end;
        if (notify && this.focused instanceof TextFieldObject) {
            TextEditor editor = TextEditor.getInstance();
            if (editor.view == this.focused) {
                editor.setCaretOffset(end);
            }
            ((TextFieldObject)this.focused).markLayoutDirty();
        }
    }

    // tells the listeners, and returns what the object's own handler returns
    public final Object fireEvent(String name, FixedValueList args) {
        this.listeners.notifyListeners(name, args);
        return this.callMethod(name, args);
    }

    /**
     * Duplicates are ignored. Registration order breaks ties in tab order.
     */
    public final void register(FocusableWidget widget) {
        if (!this.widgets.contains(widget)) {
            this.widgets.addElement(widget);
        }
    }

    /**
     * Dropping the focused widget clears focus silently, with no kill-focus or onSetFocus event.
     */
    public final void unregister(FocusableWidget widget) {
        this.widgets.removeElement(widget);
        if (this.focused == widget) {
            this.focused = null;
            this.start = -1;
            this.end = -1;
        }
    }

    // arrow keys move the focus to the nearest focusable clip that way, tab to the next in tab order
    public final void handleKey(int keyCode, boolean pressed) {
        // Releases are ignored. A key with no target leaves focus unchanged.
        if (!pressed) {
            return;
        }
        FocusableWidget next = null;
        if (keyCode == 9) {
            next = this.nextInTabOrder();
        } else if (keyCode >= 37 && keyCode <= 40) {
            next = this.nearest(keyCode);
        }
        if (next != null) {
            this.setFocus(next);
        }
    }

    /**
     * Finds the nearest visible, focusable widget after the focused one. When none follows, it
     * wraps to the first. With no focus every candidate counts. Returns null when there is no
     * candidate.
     */
    private FocusableWidget nextInTabOrder() {
        FocusableWidget best = null;
        FocusableWidget first = null;
        int current = this.focused != null ? this.widgets.indexOf(this.focused) : -1;
        for (int i = 0; i < this.widgets.size(); ++i) {
            FocusableWidget widget = (FocusableWidget)this.widgets.elementAt(i);
            if (widget == this.focused || !widget.canReceiveFocus() || !widget.isVisible()) {
                continue;
            }
            if (first == null || tabBefore(widget, i, first, this.widgets.indexOf(first))) {
                first = widget;
            }
            if ((this.focused == null || tabBefore(this.focused, current, widget, i))
                    && (best == null || tabBefore(widget, i, best, this.widgets.indexOf(best)))) {
                best = widget;
            }
        }
        return best != null ? best : first;
    }

    /**
     * A tabIndex of -1 sorts after every set index, and equal indices keep registration order. For
     * example, tabIndex 3 comes before -1.
     */
    private static boolean tabBefore(FocusableWidget a, int indexA, FocusableWidget b, int indexB) {
        int ta = a.tabIndex == -1 ? Integer.MAX_VALUE : a.tabIndex;
        int tb = b.tabIndex == -1 ? Integer.MAX_VALUE : b.tabIndex;
        return ta < tb || (ta == tb && indexA < indexB);
    }

    /**
     * Compares centres. A candidate must lie strictly in the key's direction, and sideways
     * distance counts double. Right arrow: (dx 30, dy 10) scores 50 and beats (20, 20) at 60. On
     * equal scores the earlier registered widget wins.
     */
    private FocusableWidget nearest(int keyCode) {
        if (this.focused == null) {
            return this.nextInTabOrder();
        }
        Rect from = boundsOf(this.focused);
        int fromX = (from.left + from.right) / 2;
        int fromY = (from.top + from.bottom) / 2;
        FocusableWidget best = null;
        long bestScore = Long.MAX_VALUE;
        for (int i = 0; i < this.widgets.size(); ++i) {
            FocusableWidget widget = (FocusableWidget)this.widgets.elementAt(i);
            if (widget == this.focused || !widget.canReceiveFocus() || !widget.isVisible()) {
                continue;
            }
            Rect to = boundsOf(widget);
            int dx = (to.left + to.right) / 2 - fromX;
            int dy = (to.top + to.bottom) / 2 - fromY;
            int along;
            int across;
            switch (keyCode) {
                case 37: along = -dx; across = dy; break;
                case 39: along = dx; across = dy; break;
                // Up takes -dy, so y grows downward. Every code that is not 37, 38 or 39 is
                // treated as down.
                case 38: along = -dy; across = dx; break;
                default: along = dy; across = dx; break;
            }
            if (along <= 0) {
                continue;
            }
            // A long sum, so large coordinates cannot overflow the score.
            long score = (long)along + 2L * (across < 0 ? -across : across);
            if (score < bestScore) {
                bestScore = score;
                best = widget;
            }
        }
        return best;
    }

    private static Rect boundsOf(FocusableWidget widget) {
        return new Rect(widget.computeRegion(widget.getFullTransform()));
    }

    // the target path of the focused clip: _level0.form.name
    private Object getFocusName() {
        if (this.focused == null) {
            return ScriptOps.NULL;
        }
        StringBuffer path = new StringBuffer();
        // The top clip, which has no parent, contributes no name. A focused top clip gives just
        // "_level0".
        for (FocusableWidget clip = this.focused; clip.parentClip != null; clip = clip.parentClip) {
            path.insert(0, clip.name).insert(0, '.');
        }
        return path.insert(0, "_level0").toString();
    }

    // target: a clip, or its path ("_root.form.name" or "form.name")
    private Object setFocusTarget(Object target) {
        Object found = target;
        if (target instanceof String) {
            String path = (String)target;
            found = Kernel.getScene();
            int from = 0;
            // Stops as soon as a part resolves to a non-object. Setting from past the end ends the
            // loop after the last part.
            while (found instanceof ScriptObject && from <= path.length()) {
                int dot = path.indexOf('.', from);
                String part = path.substring(from, dot == -1 ? path.length() : dot);
                // _root and _level0 are skipped only as the first part.
                if (!(from == 0 && (part.equals("_root") || part.equals("_level0")))) {
                    found = ((ScriptObject)found).getPropertyValue(part);
                }
                from = dot == -1 ? path.length() + 1 : dot + 1;
            }
        }
        if (found instanceof FocusableWidget && ((FocusableWidget)found).canReceiveFocus()) {
            this.setFocus((FocusableWidget)found);
            return Boolean.TRUE;
        }
        // A null or undefined target clears focus but still returns false. Other unresolved values
        // leave focus as it is.
        if (found == ScriptOps.NULL || found == ScriptOps.UNDEFINED || found == null) {
            this.setFocus(null);
        }
        return Boolean.FALSE;
    }
}
