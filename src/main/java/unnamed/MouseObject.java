/*
 * Gives scripts control over pointer visibility and over mouse event listeners. Scripts reach
 * addListener, removeListener, show and hide through the METHODS slot table, and invokeNative maps
 * each id to a private handler. Any other id goes up to the parent class. Listeners live in a
 * per-object EventDispatcher, and the host calls the fire methods to send onMouseDown, onMouseUp
 * or onMouseMove to them with no arguments.
 */
package unnamed;

public final class MouseObject extends ScriptObject
{
    private static final HashedLabel[] METHODS;
    public FunctionTable table;
    private EventDispatcher dispatcher;
    
    public final int getTypeId() {
        return 14;
    }
    
    /**
     * Built on first use and cached. The chain puts these slots ahead of the inherited ones, so
     * findSlot finds them first.
     */
    public final FunctionTable getSlots() {
        if (this.table == null) {
            this.table = new FunctionTable(MouseObject.METHODS, super.getSlots(), this);
        }
        return this.table;
    }
    
    /**
     * Each id here must match its entry in METHODS; an unmatched id falls through to the parent
     * class.
     */
    public final Object invokeNative(final int methodId, final ObjectArray args) {
        switch (methodId) {
            case 314: {
                return show();
            }
            case 315: {
                return hide();
            }
            case 119: {
                return this.addListener(args);
            }
            case 114: {
                return this.removeListener(args);
            }
            default: {
                return super.invokeNative(methodId, args);
            }
        }
    }
    
    public MouseObject() {
        this.dispatcher = new EventDispatcher();
    }
    
    public MouseObject(final ScriptObject prototype) {
        super(prototype);
        this.dispatcher = new EventDispatcher();
    }
    
    public final void fireMouseDown() {
        this.dispatcher.notifyListeners("onMouseDown", ObjectArray.EMPTY);
    }
    
    public final void fireMouseUp() {
        this.dispatcher.notifyListeners("onMouseUp", ObjectArray.EMPTY);
    }
    
    public final void fireMouseMove() {
        this.dispatcher.notifyListeners("onMouseMove", ObjectArray.EMPTY);
    }
    
    public final void clearListeners() {
        this.dispatcher.clearListeners();
    }
    
    private Object addListener(final ObjectArray args) {
        final ScriptObject listener = ScriptOps.toObject(args.get(0));
        this.dispatcher.addListener(listener);
        return ScriptOps.UNDEFINED;
    }
    
    private Object removeListener(final ObjectArray args) {
        final ScriptObject listener = ScriptOps.toObject(args.get(0));
        // Tells the script, as a Boolean, whether the dispatcher actually held that listener.
        if (this.dispatcher.removeListener(listener)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    /**
     * Both hide and show return the previous visibility as 1 or 0. hide on a visible pointer hides
     * it and returns 1; show on a visible pointer changes nothing and returns 1.
     */
    private static Object hide() {
        final PointerState pointer;
        if ((pointer = PointerState.getInstance()).visible) {
            pointer.hide();
            return ScriptValues.ONE;
        }
        return ScriptValues.ZERO;
    }
    
    private static Object show() {
        final PointerState pointer;
        if ((pointer = PointerState.getInstance()).visible) {
            return ScriptValues.ONE;
        }
        pointer.show();
        return ScriptValues.ZERO;
    }
    
    static {
        METHODS = new HashedLabel[] { new HashedLabel("addListener", 119, 32), new HashedLabel("hide", 315, 0), new HashedLabel("show", 314, 0), new HashedLabel("removeListener", 114, 32) };
    }
}
