package unnamed;

public final class DateConstructor extends PrototypeObject {

    public FunctionTable properties;
    private static final HashedLabel[] methods = {new HashedLabel("UTC", 136, 48)};

    public final FunctionTable getProperties() {
        if (properties == null) {
            properties = new FunctionTable(methods, super.getProperties(), this);
        }
        return properties;
    }

    public DateConstructor(ScriptObject prototype, ScriptObject parent) {
        super(prototype, new DateObject2(parent));
    }

    public final Object constructWith(ScriptObject scope, ObjectArray arguments) {
        return ScriptOps.UNDEFINED;
    }

    public final Object callFunction(int id, ObjectArray arguments) {
        switch (id) {
            case 136:
                return utc(arguments);
        }
        return super.callFunction(id, arguments);
    }

    // Date functions
    private static Object utc(ObjectArray arguments) {
        long time = DateObject.parseArgs(arguments, false);
        return new Integer(DateObject.toSeconds(time));
    }

}
