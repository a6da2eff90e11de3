/*
 * A script function whose call and construct do the same thing. It binds a new object to this
 * constructor from its prototype, initializes it with the arguments, and returns it. It exposes
 * "prototype" as native id 135 through a slot table that is built lazily and chained to the
 * superclass table.
 */
package unnamed;

public class ConstructorFunction extends FunctionObject {

    /**
     * Id 135 is the one getNativeValue answers for "prototype".
     */
    private static final HashedLabel[] PROPERTY_DEFS = {new HashedLabel(
            "prototype", 135, 270)};
    public ScriptObject prototype;

    public final int getTypeId() {
        return 3;
    }
    public FunctionTable slots;

    public FunctionTable getSlots() {
        FunctionTable table;
        // Built once on first use and cached. The inherited table is passed in, so lookups can
        // fall back to the superclass's properties.
        if ((table = slots) == null) {
            table = (slots = new FunctionTable(PROPERTY_DEFS, super.getSlots(), this));
        }
        return table;
    }

    /**
     * This leaves prototype null, and construct dereferences it, so prototype must be assigned
     * before any call.
     */
    public ConstructorFunction() {
        super(null);
    }

    public ConstructorFunction(final ScriptObject parent,
            final ScriptObject prototype) {
        super(parent);
        this.prototype = prototype;
    }

    public final void initializeWith(
            final ScriptObject scriptObject,
            final ObjectArray objectArray) {
        scriptObject.initialize(objectArray);
    }

    public ScriptObject construct(ObjectArray objects) {
        // The new instance comes from the prototype bound to this constructor. The arguments are
        // then applied through initializeWith.
        final ScriptObject instance = prototype.bind(this);
        initializeWith(instance, objects);
        return instance;
    }

    public Object callWith(ScriptObject scriptObject, ObjectArray objectArray) {
        // The this-value passed in is ignored, so a plain call also creates a new instance.
        return construct(objectArray);
    }

    public final ScriptObject getPrototype() {
        return prototype;
    }

    public Object getNativeValue(final int id) {
        Object value;
        switch (id) {
            case 135:
                value = prototype;
                break;
            default:
                // Every id other than 135 is resolved by the superclass.
                value = super.getNativeValue(id);
                break;
        }
        return value;
    }
}
