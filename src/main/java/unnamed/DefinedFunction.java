/*
 * Script function backed by compiled code. A call reserves stack slots for its locals on the
 * session value stack, builds an activation object from the arguments and the this-object, runs
 * the code through an ActionExecutor, then flushes the locals and pops the frame. Constructing
 * binds a new instance to the prototype and runs the same call with that instance as this. The
 * prototype is created lazily on first read or construct and can be replaced through property id
 * 135, while property id 150 reports the declared argument count.
 */
package unnamed;

public final class DefinedFunction extends FunctionObject
{

    // standard properties
    private static final HashedLabel[] propertyDefs;
    /**
     * Built lazily by getSlots, which combines the standard property labels with the superclass's
     * table.
     */
    public FunctionTable slots;
    private SpriteInstance code;
    private FunctionDefinition classInfo;
    private ScriptObject prototype;

    public final int getTypeId() {
        return 3;
    }
    
    public final FunctionTable getSlots() {
        if (this.slots == null) {
            this.slots = new FunctionTable(DefinedFunction.propertyDefs, super.getSlots(), this);
        }
        return this.slots;
    }

    public DefinedFunction(final SpriteInstance code, final FunctionDefinition classInfo) {
        super(Kernel.getSession().functionPrototype);
        this.code = code;
        this.classInfo = classInfo;
    }
    
    public final void initializeWith(final ScriptObject owner, final ObjectArray array) {
        this.callWith(owner, array);
    }
    
    public final ScriptObject construct(final ObjectArray array) {
        this.ensurePrototype();
        // ensurePrototype just above guarantees prototype is non-null, and bind yields a fresh
        // instance tied to this function.
        final ScriptObject instance = this.prototype.bind(this);
        this.initializeWith(instance, array);
        return instance;
    }
    
    public final Object callWith(final ScriptObject self, final ObjectArray args) {
        // When classInfo.length is below 1 the call returns UNDEFINED at once, without pushing
        // stack slots or a ListNode frame.
        if (this.classInfo.length < 1) {
            return ScriptOps.UNDEFINED;
        }
        final ListNode listNode;
        // The new ListNode's nextValue becomes the scope given to the activation object, and
        // ListNode.popFrame after execution balances this frame.
        final ScriptObject nextValue = (listNode = new ListNode(this)).nextValue();
        final ValueStack stack = Kernel.getSession().stack;
        final int nextIndex = this.classInfo.nextIndex;
        // Reserves nextIndex slots, each set to UNDEFINED, which the ObjectWindow then covers as
        // this call's locals; for example, nextIndex 3 pushes three UNDEFINED values.
        for (int i = 0; i < nextIndex; ++i) {
            stack.push(ScriptOps.UNDEFINED);
        }
        final ObjectWindow locals = new ObjectWindow(stack, nextIndex);
        final ActivationObject argumentsObject = new ActivationObject(this.classInfo, nextValue, this, self, args, locals);
        final ActionExecutor actionExecutor;
        final Object result = (actionExecutor = new ActionExecutor(this.code, this.classInfo, argumentsObject)).execute();
        // The locals window is flushed before the frame pushed for this call is popped, and the
        // result of execute is returned afterwards.
        locals.flush();
        ListNode.popFrame();
        return result;
    }
    
    /**
     * Id 135 returns the prototype, creating it on demand, and id 150 returns the length; these
     * are the ids registered in propertyDefs.
     */
    public final Object getNativeValue(final int id) {
        switch (id) {
            case 135: {
                return this.getPrototypeValue();
            }
            case 150: {
                return this.getLength();
            }
            default: {
                return super.getNativeValue(id);
            }
        }
    }
    
    public final ScriptObject getPrototype() {
        this.ensurePrototype();
        return this.prototype;
    }
    
    public final String getClassName() {
        return "function";
    }
    
    private Object getLength() {
        // Length is the declared argument count, not classInfo.length.
        return new Integer(this.classInfo.argCount);
    }
    
    private Object getPrototypeValue() {
        this.ensurePrototype();
        return this.prototype;
    }
    
    public final void setProperty(final int id, final Object value) {
        switch (id) {
            case 135: {
                this.setPrototype(value);
                break;
            }
            default: {
                super.setProperty(id, value);
                break;
            }
        }
    }
    
    /**
     * Any non-object value, null included, falls back to the session's shared objectPrototype
     * rather than leaving the field empty.
     */
    private void setPrototype(final Object value) {
        if (value instanceof ScriptObject) {
            this.prototype = (ScriptObject)value;
            return;
        }
        this.prototype = Kernel.getSession().objectPrototype;
    }
    
    /**
     * The first time a prototype is needed, a fresh empty object from the session fills the field.
     */
    private void ensurePrototype() {
        if (this.prototype == null) {
            this.prototype = Kernel.getSession().newObject(ObjectArray.EMPTY);
        }
    }
    
    static {
        // Pairs the names length and prototype with ids 150 and 135, the ids handled in
        // getNativeValue and setProperty.
        propertyDefs = new HashedLabel[] { new HashedLabel("length", 150, 268), new HashedLabel("prototype", 135, 332) };
    }
}
