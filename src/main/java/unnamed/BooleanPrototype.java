package unnamed;

/**
 * BooleanPrototype is Boolean.prototype: toString and valueOf of the
 * scripted Booleans (BooleanObject), which also box the boolean primitives.
 */

public final class BooleanPrototype extends BooleanObject {
    /**
     * The numbers 32 and 137 are the labels invoke dispatches on; 149 is the constructor label.
     */
    private static final HashedLabel[] METHODS = {
            new HashedLabel("constructor", 149, 268),
            new HashedLabel("toString", 32, 4),
            new HashedLabel("valueOf", 137, 4) };

    public FunctionTable table;

    public final FunctionTable getSlots() {
        // Built once, on first use, and chained to the superclass table for inherited names.
        if (table == null) {
            table = new FunctionTable(METHODS, super.getSlots(), this);
        }
        return table;
    }

    public BooleanPrototype(ScriptObject objectProto) {
        super(objectProto, null);
    }

    public final Object getConstructor() {
        return Kernel.getSession().booleanClass;
    }

    public final Object invoke(ScriptObject self, int label, ObjectArray args) {
        switch (label) {
        case 32:
            // self must be a BooleanObject; any other receiver fails the cast.
            return ((BooleanObject) self).value ? "true" : "false";
        case 137:
            return ((BooleanObject) self).value ? Boolean.TRUE : Boolean.FALSE;
        }
        // Labels not handled here, including constructor, go to the superclass.
        return super.invoke(self, label, args);
    }
}
