/*
 * Builds the Date constructor object. Its slot table adds a static UTC method (native id 136) in
 * front of the inherited slots, and its prototype is a new DatePrototype chained to objectProto.
 */
package unnamed;

public final class DateConstructor extends ConstructorFunction {

    public FunctionTable table;
    private static final HashedLabel[] methods = {new HashedLabel("UTC", 136, 48)};

    public final FunctionTable getSlots() {
        if (table == null) {
            table = new FunctionTable(methods, super.getSlots(), this);
        }
        return table;
    }

    public DateConstructor(ScriptObject functionProto, ScriptObject objectProto) {
        super(functionProto, new DatePrototype(objectProto));
    }

    public final Object callWith(ScriptObject scope, ObjectArray arguments) {
        // Calling it as a plain function yields UNDEFINED.
        return ScriptOps.UNDEFINED;
    }

    public final Object invokeNative(int id, ObjectArray arguments) {
        switch (id) {
            case 136:
                return utc(arguments);
        }
        return super.invokeNative(id, arguments);
    }

    // Date functions
    private static Object utc(ObjectArray arguments) {
        // The parsed time is converted by DateObject.toSeconds and boxed as an Integer.
        long time = DateObject.parseArgs(arguments, false);
        return new Integer(DateObject.toSeconds(time));
    }

}
