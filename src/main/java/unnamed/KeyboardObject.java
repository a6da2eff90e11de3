/*
 * Script-visible keyboard object that keeps the state of the last key event, lets scripts register
 * listeners and exposes key-code constants. KEY_TABLE names each method and constant with the id
 * that invokeNative or getNativeValue dispatches on. getSlots wraps that table in a FunctionTable
 * chained to the inherited slots. The host calls setKeyState for each event and then
 * dispatchKeyEvent, which notifies listeners with onKeyDown or onKeyUp. getCode, getAscii and
 * isDown read back the stored state, and ids not handled here go to the superclass.
 */
package unnamed;

public final class KeyboardObject extends ScriptObject
{
    /**
     * Each label's first number is the id switched on in invokeNative (114 to 119) or
     * getNativeValue (100 to 113, 143, 183 to 185); the table and both switches must stay in step.
     */
    private static final HashedLabel[] KEY_TABLE;
    static {
        KEY_TABLE = new HashedLabel[] { new HashedLabel("addListener", 119, 36), new HashedLabel("getAscii", 118, 4), new HashedLabel("getCode", 117, 4), new HashedLabel("isDown", 116, 36), new HashedLabel("isToggled", 115, 36), new HashedLabel("removeListener", 114, 36), new HashedLabel("BACKSPACE", 113, 270), new HashedLabel("CAPSLOCK", 112, 270), new HashedLabel("CONTROL", 111, 270), new HashedLabel("DELETEKEY", 110, 270), new HashedLabel("DOWN", 109, 270), new HashedLabel("UP", 108, 270), new HashedLabel("LEFT", 107, 270), new HashedLabel("RIGHT", 106, 270), new HashedLabel("PGUP", 104, 270), new HashedLabel("PGDN", 105, 270), new HashedLabel("ENTER", 103, 270), new HashedLabel("ESCAPE", 102, 270), new HashedLabel("SHIFT", 143, 270), new HashedLabel("SPACE", 101, 270), new HashedLabel("TAB", 100, 270), new HashedLabel("END", 183, 270), new HashedLabel("HOME", 184, 270), new HashedLabel("INSERT", 185, 270) };
    }

    /**
     * Built lazily by getSlots and reused afterwards.
     */
    public FunctionTable table;
    private EventDispatcher dispatcher;
    private int keyCode;
    private int asciiCode;
    /**
     * Only the latest event is kept, so earlier key presses are not remembered.
     */
    private boolean down;

    public KeyboardObject(final ScriptObject scriptObject) {
        super(scriptObject);
        this.dispatcher = new EventDispatcher();
    }

    public final int getTypeId() {
        return 13;
    }

    /**
     * The first call builds the table, and later calls return that same instance.
     */
    public final FunctionTable getSlots() {
        if (this.table == null) {
            this.table = new FunctionTable(KeyboardObject.KEY_TABLE, super.getSlots(), this);
        }
        return this.table;
    }

    /**
     * Call this before dispatchKeyEvent so listeners that read the code see this event.
     */
    public final void setKeyState(final int keyCode, final int asciiCode, final boolean down) {
        this.keyCode = keyCode;
        this.asciiCode = asciiCode;
        this.down = down;
    }

    public final void dispatchKeyEvent() {
        // Listeners receive no arguments; they read the key through getCode or getAscii.
        this.dispatcher.notifyListeners(this.down ? "onKeyDown" : "onKeyUp", ObjectArray.EMPTY);
    }

    public final void clearListeners() {
        this.dispatcher.clearListeners();
    }

    /**
     * Ids come from KEY_TABLE, so a script call to getCode arrives here as 117.
     */
    public final Object invokeNative(final int id, final ObjectArray list) {
        switch (id) {
            case 114: {
                return this.removeListener(list);
            }
            case 115: {
                return isToggled();
            }
            case 116: {
                return this.isDown(list);
            }
            case 117: {
                return this.getCode();
            }
            case 118: {
                return this.getAscii();
            }
            case 119: {
                return this.addListener(list);
            }
            default: {
                return super.invokeNative(id, list);
            }
        }
    }

    private Object addListener(final ObjectArray list) {
        final ScriptObject object = ScriptOps.toObject(list.get(0));
        this.dispatcher.addListener(object);
        return ScriptOps.UNDEFINED;
    }

    private Object getAscii() {
        // A character code of zero is reported as the empty string rather than 0.
        if (this.asciiCode == 0) {
            return "";
        }
        return new Integer(this.asciiCode);
    }

    private Object getCode() {
        return new Integer(this.keyCode);
    }

    private Object isDown(final ObjectArray list) {
        // True only when the latest event was a press whose code equals the argument after
        // toInt32, as with isDown(37) after a press of code 37. A key still held reads false once
        // another key's event has been stored.
        if (this.down && ScriptOps.toInt32(list.get(0)) == this.keyCode) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private static Object isToggled() {
        // Toggle state is not tracked, so this always returns undefined.
        return ScriptOps.UNDEFINED;
    }

    private Object removeListener(final ObjectArray list) {
        final ScriptObject object = ScriptOps.toObject(list.get(0));
        // Unlike addListener, this returns a Boolean reporting whether the dispatcher removed the
        // object.
        if (this.dispatcher.removeListener(object)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public final Object getNativeValue(final int id) {
        // Each constant id yields the matching key code; for example LEFT, id 107, yields 37.
        switch (id) {
            case 100: {
                return getTab();
            }
            case 101: {
                return getSpace();
            }
            case 102: {
                return getEscape();
            }
            case 103: {
                return getEnter();
            }
            case 104: {
                return getPageUp();
            }
            case 105: {
                return getPageDown();
            }
            case 106: {
                return getRight();
            }
            case 107: {
                return getLeft();
            }
            case 108: {
                return getUp();
            }
            case 109: {
                return getDown();
            }
            case 110: {
                return getDeleteKey();
            }
            case 111: {
                return getControl();
            }
            case 112: {
                return getCapsLock();
            }
            case 113: {
                return getBackspace();
            }
            case 143: {
                return getShift();
            }
            case 183: {
                return getEnd();
            }
            case 184: {
                return getHome();
            }
            case 185: {
                return getInsert();
            }
            default: {
                return super.getNativeValue(id);
            }
        }
    }

    /**
     * The constants below are the common key codes for these keys, such as 8 for backspace and 13
     * for enter.
     */
    private static Object getBackspace() {
        return new Integer(8);
    }

    private static Object getCapsLock() {
        return new Integer(20);
    }

    private static Object getControl() {
        return new Integer(17);
    }

    private static Object getDeleteKey() {
        return new Integer(46);
    }

    private static Object getDown() {
        return new Integer(40);
    }

    private static Object getUp() {
        return new Integer(38);
    }

    private static Object getLeft() {
        return new Integer(37);
    }

    private static Object getRight() {
        return new Integer(39);
    }

    private static Object getPageDown() {
        return new Integer(34);
    }

    private static Object getPageUp() {
        return new Integer(33);
    }

    private static Object getEnter() {
        return new Integer(13);
    }

    private static Object getEscape() {
        return new Integer(27);
    }

    private static Object getShift() {
        return new Integer(16);
    }

    private static Object getSpace() {
        return new Integer(32);
    }

    private static Object getTab() {
        return new Integer(9);
    }

    private static Object getEnd() {
        return new Integer(35);
    }

    private static Object getHome() {
        return new Integer(36);
    }

    private static Object getInsert() {
        return new Integer(45);
    }
}
