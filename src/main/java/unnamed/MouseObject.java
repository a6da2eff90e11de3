package unnamed;

public final class MouseObject extends ScriptObject
{
    private static final HashedLabel[] METHODS;
    public FunctionTable listeners;
    private EventDispatcher eventHandlers;
    
    public final int getTypeId() {
        return 14;
    }
    
    public final FunctionTable getSlots() {
        if (this.listeners == null) {
            this.listeners = new FunctionTable(MouseObject.METHODS, super.getSlots(), this);
        }
        return this.listeners;
    }
    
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
        this.eventHandlers = new EventDispatcher();
    }
    
    public MouseObject(final ScriptObject prototype) {
        super(prototype);
        this.eventHandlers = new EventDispatcher();
    }
    
    public final void fireMouseDown() {
        this.eventHandlers.notifyListeners("onMouseDown", ObjectArray.EMPTY);
    }
    
    public final void fireMouseUp() {
        this.eventHandlers.notifyListeners("onMouseUp", ObjectArray.EMPTY);
    }
    
    public final void fireMouseMove() {
        this.eventHandlers.notifyListeners("onMouseMove", ObjectArray.EMPTY);
    }
    
    public final void clearListeners() {
        this.eventHandlers.clearListeners();
    }
    
    private Object addListener(final ObjectArray args) {
        final ScriptObject listener = ScriptOps.toObject(args.get(0));
        this.eventHandlers.addListener(listener);
        return ScriptOps.UNDEFINED;
    }
    
    private Object removeListener(final ObjectArray args) {
        final ScriptObject listener = ScriptOps.toObject(args.get(0));
        if (this.eventHandlers.hasListener(listener)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    private static Object hide() {
        final ViewState Mouse;
        if ((Mouse = ViewState.getInstance()).visible) {
            Mouse.hide();
            return ScriptValues.ONE;
        }
        return ScriptValues.ZERO;
    }
    
    private static Object show() {
        final ViewState Mouse;
        if ((Mouse = ViewState.getInstance()).visible) {
            return ScriptValues.ONE;
        }
        Mouse.show();
        return ScriptValues.ZERO;
    }
    
    static {
        METHODS = new HashedLabel[] { new HashedLabel("addListener", 119, 32), new HashedLabel("hide", 315, 0), new HashedLabel("show", 314, 0), new HashedLabel("removeListener", 114, 32) };
    }
}
