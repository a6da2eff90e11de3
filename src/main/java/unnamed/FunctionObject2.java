package unnamed;

public final class FunctionObject2 extends FunctionObject
{

    // standard properties
    private static final HashedLabel[] propertyDefs;
    public FunctionTable properties9;
    private MovieClip2 code;
    private SymbolTable classInfo;
    private ScriptObject owner;

    public final int getTypeId() {
        return 3;
    }
    
    public final FunctionTable getSlots() {
        if (this.properties9 == null) {
            this.properties9 = new FunctionTable(FunctionObject2.propertyDefs, super.getSlots(), this);
        }
        return this.properties9;
    }

    public FunctionObject2(final MovieClip2 code, final SymbolTable classInfo) {
        super(Kernel.getSession().functionPrototype);
        this.code = code;
        this.classInfo = classInfo;
    }
    
    public final void initializeWith(final ScriptObject owner, final ObjectArray array) {
        this.callWith(owner, array);
    }
    
    public final ScriptObject construct(final ObjectArray array) {
        this.ensurePrototype();
        final ScriptObject bind = this.owner.bind(this);
        this.initializeWith(bind, array);
        return bind;
    }
    
    public final Object callWith(final ScriptObject scriptObject, final ObjectArray objectArray) {
        if (this.classInfo.flags < 1) {
            return ScriptOps.UNDEFINED;
        }
        final ListNode listNode;
        final ScriptObject nextValue = (listNode = new ListNode(this)).nextValue();
        final BufferSource keys = Kernel.getSession().cache;
        final int nextIndex = this.classInfo.nextIndex;
        for (int i = 0; i < nextIndex; ++i) {
            keys.push(ScriptOps.UNDEFINED);
        }
        final ObjectWindow attachMovie = new ObjectWindow(keys, nextIndex);
        final ArgumentsObject argumentsObject = new ArgumentsObject(this.classInfo, nextValue, this, scriptObject, objectArray, attachMovie);
        final ActionExecutor actionExecutor;
        final Object result = (actionExecutor = new ActionExecutor(this.code, this.classInfo, argumentsObject)).execute();
        attachMovie.flush();
        ListNode.clearRegistry();
        return result;
    }
    
    public final Object getNativeValue(final int n) {
        switch (n) {
            case 135: {
                return this.getPrototypeValue();
            }
            case 150: {
                return this.getLength();
            }
            default: {
                return super.getNativeValue(n);
            }
        }
    }
    
    public final ScriptObject getPrototype() {
        this.ensurePrototype();
        return this.owner;
    }
    
    public final String getClassName() {
        return "function";
    }
    
    private Object getLength() {
        return new Integer(this.classInfo.argCount);
    }
    
    private Object getPrototypeValue() {
        this.ensurePrototype();
        return this.owner;
    }
    
    public final void setProperty(final int n, final Object o) {
        switch (n) {
            case 135: {
                this.setPrototype(o);
                break;
            }
            default: {
                super.setProperty(n, o);
                break;
            }
        }
    }
    
    private void setPrototype(final Object o) {
        if (o instanceof ScriptObject) {
            this.owner = (ScriptObject)o;
            return;
        }
        this.owner = Kernel.getSession().objectPrototype;
    }
    
    private void ensurePrototype() {
        if (this.owner == null) {
            this.owner = Kernel.getSession().newObject(ObjectArray.EMPTY);
        }
    }
    
    static {
        propertyDefs = new HashedLabel[] { new HashedLabel("length", 150, 268), new HashedLabel("prototype", 135, 332) };
    }
}
