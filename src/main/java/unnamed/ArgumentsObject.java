package unnamed;

public final class ArgumentsObject extends ScriptObject {

    public FunctionTable properties;

    private SymbolTable frame;
    private ScriptObject caller;
    private ScriptObject callee;
    private ScriptObject defaultValue;
    private ObjectArray args;
    private ObjectArray locals;
    private JsArray argumentsObject;
    private JsArray extraArguments;
    private boolean initialized;
    public static Class loType;
    public static Class stringType;

    private static final HashedLabel[] argumentDescriptors = new HashedLabel[]{new HashedLabel("arguments", 99, 266), new HashedLabel("numberOfArguments", 98, 270)};

    public final FunctionTable getSlots() {
        if (properties == null) {
            properties = new FunctionTable(argumentDescriptors, super.getSlots(), this);
        }
        return properties;
    }

    public ArgumentsObject(SymbolTable frame, ScriptObject caller, ScriptObject callee, ScriptObject defaultValue, ObjectArray args, ObjectArray locals) {
        this.frame = frame;
        this.caller = caller;
        this.callee = callee;
        this.defaultValue = defaultValue;
        this.args = args;
        this.locals = locals;
        argumentsObject = new JsArray(Kernel.getSession().arrayPrototype, null);
    }

    public final boolean deleteProperty(Object frameRef) {
        // an FWS function names its parameters and locals by string, a PWS one by register
        int slot = frameRef instanceof lo ? ((lo) frameRef).register : frame.indexOf(frameRef);
        if (slot == -1) {
            return super.deleteProperty(frameRef);
        }
        if (frame.isAboveArgCount(slot)) {
            locals.set(ScriptOps.UNDEFINED, frame.toLocalIndex(slot));
        } else if (frame.isArgIndex(slot)) {
            int argIndex = SymbolTable.toArgIndex(slot);
            if (argIndex < args.size) {
                args.set(ScriptOps.UNDEFINED, argIndex);
            }
        }
        return true;
    }

    public final Object getProperty(Object frameRef, boolean something) {
        Object result = null;
        int slot = -1;
        if (frameRef.getClass() == (loType == null ? (loType = lo.class) : loType)) {
            slot = ((lo) frameRef).register;
        } else if (frameRef instanceof String) {
            slot = frame.indexOf(frameRef);
        }
        if (slot != -1) {
            if (frame.isAboveArgCount(slot)) {
                result = locals.get(frame.toLocalIndex(slot));
            } else if (frame.isArgIndex(slot)) {
                int argIndex = SymbolTable.toArgIndex(slot);
                if (argIndex < args.size) {
                    result = args.get(argIndex);
                } else {
                    if (extraArguments == null) {
                        result = ScriptOps.UNDEFINED;
                    } else {
                        if ((result = extraArguments.getProperty(new Integer(argIndex - args.size), something)) == null) {
                            result = ScriptOps.UNDEFINED;
                        }
                    }
                }
            } else {
                result = defaultValue;
            }
        } else {
            result = super.getProperty(frameRef, something);
        }
        return result;
    }

    public final void putProperty(Object frameRef, Object value, int flags) {
        int slot = -1;
        if (frameRef.getClass() == (loType == null ? (loType = lo.class) : loType)) {
            slot = ((lo) frameRef).register;
        } else if (frameRef.getClass() == (stringType == null ? (stringType = hashName("java.lang.String")) : stringType)) {
            slot = frame.indexOf(frameRef);
        }
        if (slot == -1) {
            // a local the frame does not list (var in an FWS function): kept on this call's object
            super.putProperty(frameRef, value, flags);
        } else if (frame.isAboveArgCount(slot)) {
            locals.set(value, frame.toLocalIndex(slot));
        } else if (frame.isArgIndex(slot)) {
            if (SymbolTable.toArgIndex(slot) < args.size) {
                args.set(value, SymbolTable.toArgIndex(slot));
            } else {
                if (extraArguments == null) {
                    extraArguments = new JsArray();
                }
                if (extraArguments != null) {
                    extraArguments.putValue(SymbolTable.toArgIndex(slot) - args.size, value, 1);
                }
            }
        }
    }

    public final void pushPropertyNames(boolean keepAll) {
        super.pushPropertyNames(keepAll);
        // Release every slot of the frame to the buffer source.
        BufferSource stack = Kernel.getSession().cache;
        int i = frame.argCount + locals.size + 1;
        for (int slot = i - 1; slot >= 0; slot--) {
            stack.push(frame.getSlot(slot));
        }
    }

    public final ScriptObject getPrototype() {
        return defaultValue.parent;
    }

    public final void callConstructor(ObjectArray arguments) {
        if (callee != null) {
            FunctionObject f = (FunctionObject) callee;
            ScriptObject prototype = f.getPrototype();
            Object constructor = prototype.getPropertyValue("constructor");
            ((ScriptObject) constructor).callWith(defaultValue, arguments);
        }
    }

    public final Object getNativeValue(int special) {
        switch (special) {
            case 98:
                return getNumberOfArguments();
            case 99:
                return getArguments();
            default:
                return super.getNativeValue(special);
        }
    }

    private Object getArguments() {
        if (!initialized) {
            argumentsObject.putProperty("callee", callee, 8);
            Object caller = this.caller != null ? this.caller : ScriptOps.NULL;
            argumentsObject.putProperty("caller", caller, 4 | 8);
            // Copy the existing arguments into the prepared 'arguments' object.
            for (int i = 0; i < args.size; i++) {
                argumentsObject.putValue(i, args.get(i), 1);
            }
            initialized = true;
        }
        return argumentsObject;
    }

    private Object getNumberOfArguments() {
        return new Integer(frame.argCount);
    }

    private static Class hashName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
