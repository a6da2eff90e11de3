package unnamed;

/**
 * NumberConstructor is the Number function: Number(value) converts to a
 * number, new Number(value) makes a NumberObject through NumberPrototype,
 * and it holds the Number constants.
 */

public final class NumberConstructor extends ConstructorFunction {
    /**
     * Ids 138 to 142 must match the cases in getNativeValue.
     */
    private static final HashedLabel[] CONSTANTS = {
            new HashedLabel("MAX_VALUE", 138, 284),
            new HashedLabel("MIN_VALUE", 139, 284),
            new HashedLabel("NaN", 140, 284),
            new HashedLabel("NEGATIVE_INFINITY", 141, 284),
            new HashedLabel("POSITIVE_INFINITY", 142, 284) };

    public FunctionTable table;

    /**
     * Built on first use and then cached. The constants are layered over the inherited slots.
     */
    public final FunctionTable getSlots() {
        if (table == null) {
            table = new FunctionTable(CONSTANTS, super.getSlots(), this);
        }
        return table;
    }

    public NumberConstructor(ScriptObject functionProto, ScriptObject objectProto) {
        super(functionProto, new NumberPrototype(objectProto));
    }

    public final Object getNativeValue(int label) {
        switch (label) {
        case 138:
            // Script numbers here are single-precision. MAX_VALUE is about 3.4e38, and MIN_VALUE
            // is the smallest positive float, about 1.4e-45.
            return new Float(Float.MAX_VALUE);
        case 139:
            return new Float(Float.MIN_VALUE);
        case 140:
            return NumberConstants.NAN;
        case 141:
            return NumberConstants.NEGATIVE_INFINITY;
        case 142:
            return NumberConstants.POSITIVE_INFINITY;
        }
        return super.getNativeValue(label);
    }

    /** Number(value) called as a function: numbers stay as they are, anything else is converted. */
    public final Object callWith(ScriptObject self, ObjectArray args) {
        // Number() with no argument gives the integer 0.
        if (args.size < 1) {
            return new Integer(0);
        }
        Object value = args.get(0);
        // Integers stay Integer, so Number(5) returns the same Integer object it was given.
        if (value instanceof Integer || value instanceof Float) {
            return value;
        }
        return ScriptOps.toFloat(value);
    }
}
