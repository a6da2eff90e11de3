/*
 * Represents one function call's scope as a script object. Reads, writes and deletes whose key
 * resolves to a frame slot (a RegisterRef register, or a name found by frame.indexOf) go to the
 * locals or args arrays, and any other key falls through to the ScriptObject superclass. Arguments
 * past the passed count live in a lazily created extraArguments array. A frame slot that is
 * neither a local nor an argument reads as the this object. An 'arguments' array and an argument
 * count are exposed as native values through the slot table built in getSlots.
 */
package unnamed;

public final class ActivationObject extends ScriptObject {

    public FunctionTable table;

    private FunctionDefinition frame;
    private ScriptObject caller;
    private ScriptObject callee;
    private ScriptObject thisObject;
    private ObjectArray args;
    private ObjectArray locals;
    /**
     * Filled by getArguments on first access only, so later changes to args are not copied into
     * it.
     */
    private JsArray argumentsObject;
    /**
     * Holds values written to argument slots at or past args.size, indexed from zero at args.size;
     * it stays null until such a write happens.
     */
    private JsArray extraArguments;
    private boolean initialized;

    /**
     * The ids 99 and 98 are the ones getNativeValue switches on to produce the arguments array and
     * the argument count.
     */
    private static final HashedLabel[] argumentDescriptors = new HashedLabel[]{new HashedLabel("arguments", 99, 266), new HashedLabel("numberOfArguments", 98, 270)};

    public final FunctionTable getSlots() {
        if (table == null) {
            // Chains these two descriptors in front of the superclass table, so the superclass
            // slots stay reachable through it.
            table = new FunctionTable(argumentDescriptors, super.getSlots(), this);
        }
        return table;
    }

    public ActivationObject(FunctionDefinition frame, ScriptObject caller, ScriptObject callee, ScriptObject thisObject, ObjectArray args, ObjectArray locals) {
        this.frame = frame;
        this.caller = caller;
        this.callee = callee;
        this.thisObject = thisObject;
        this.args = args;
        this.locals = locals;
        argumentsObject = new JsArray(Kernel.getSession().arrayPrototype, null);
    }

    public final boolean deleteProperty(Object key) {
        // an FWS function names its parameters and locals by string, a PWS one by register
        int slot = key instanceof RegisterRef ? ((RegisterRef) key).register : frame.indexOf(key);
        // -1 means the key names no frame slot, so it is treated as an ordinary property.
        if (slot == -1) {
            return super.deleteProperty(key);
        }
        // Frame slots are never removed; they are reset to UNDEFINED and the call reports success.
        if (frame.isAboveArgCount(slot)) {
            locals.set(ScriptOps.UNDEFINED, frame.toLocalIndex(slot));
        } else if (frame.isArgIndex(slot)) {
            int argIndex = FunctionDefinition.toArgIndex(slot);
            // Only passed arguments are cleared; an argument past args.size keeps its value in
            // extraArguments.
            if (argIndex < args.size) {
                args.set(ScriptOps.UNDEFINED, argIndex);
            }
        }
        return true;
    }

    public final Object getProperty(Object key, boolean deep) {
        Object result = null;
        int slot = -1;
        // Only a RegisterRef or a String can name a frame slot; any other key type goes straight
        // to the superclass.
        if (key.getClass() == RegisterRef.class) {
            slot = ((RegisterRef) key).register;
        } else if (key instanceof String) {
            slot = frame.indexOf(key);
        }
        if (slot != -1) {
            if (frame.isAboveArgCount(slot)) {
                result = locals.get(frame.toLocalIndex(slot));
            } else if (frame.isArgIndex(slot)) {
                int argIndex = FunctionDefinition.toArgIndex(slot);
                if (argIndex < args.size) {
                    result = args.get(argIndex);
                } else {
                    // Example: with two arguments passed, argument index 3 reads
                    // extraArguments[1]; an unset entry, or no extra array at all, gives
                    // UNDEFINED.
                    if (extraArguments == null) {
                        result = ScriptOps.UNDEFINED;
                    } else {
                        if ((result = extraArguments.getProperty(new Integer(argIndex - args.size), deep)) == null) {
                            result = ScriptOps.UNDEFINED;
                        }
                    }
                }
            } else {
                // A frame slot that is neither a local nor an argument yields the this object.
                result = thisObject;
            }
        } else {
            result = super.getProperty(key, deep);
        }
        return result;
    }

    public final void putProperty(Object key, Object value, int flags) {
        int slot = -1;
        if (key.getClass() == RegisterRef.class) {
            slot = ((RegisterRef) key).register;
        } else if (key.getClass() == String.class) {
            slot = frame.indexOf(key);
        }
        if (slot == -1) {
            // a local the frame does not list (var in an FWS function): kept on this call's object
            super.putProperty(key, value, flags);
        } else if (frame.isAboveArgCount(slot)) {
            locals.set(value, frame.toLocalIndex(slot));
        } else if (frame.isArgIndex(slot)) {
            if (FunctionDefinition.toArgIndex(slot) < args.size) {
                args.set(value, FunctionDefinition.toArgIndex(slot));
            } else {
                if (extraArguments == null) {
                    // Created on the first write past the passed arguments; the index is shifted
                    // down by args.size, so with two passed, index 4 lands at 2.
                    extraArguments = new JsArray();
                }
                if (extraArguments != null) {
                    extraArguments.putValue(FunctionDefinition.toArgIndex(slot) - args.size, value, 1);
                }
            }
        }
    }

    public final void pushPropertyNames(boolean keepNonEnumerables) {
        super.pushPropertyNames(keepNonEnumerables);
        // Push the name of every slot of the frame as well.
        ValueStack stack = Kernel.getSession().stack;
        // argCount + locals.size + 1 names are pushed, from the highest slot down, so slot 0 is
        // pushed last.
        int slotCount = frame.argCount + locals.size + 1;
        for (int slot = slotCount - 1; slot >= 0; slot--) {
            stack.push(frame.getSlot(slot));
        }
    }

    public final ScriptObject getPrototype() {
        // Lookup past this object continues at the this object's parent, not at a prototype of its
        // own.
        return thisObject.parent;
    }

    public final void callConstructor(ObjectArray arguments) {
        // Runs the constructor found on the callee's prototype with the this object as scope, and
        // does nothing when there is no callee. The callee must be a FunctionObject and
        // 'constructor' a ScriptObject, or the casts throw.
        if (callee != null) {
            FunctionObject f = (FunctionObject) callee;
            ScriptObject prototype = f.getPrototype();
            Object constructor = prototype.getPropertyValue("constructor");
            ((ScriptObject) constructor).callWith(thisObject, arguments);
        }
    }

    public final Object getNativeValue(int id) {
        switch (id) {
            case 98:
                return getNumberOfArguments();
            case 99:
                return getArguments();
            default:
                return super.getNativeValue(id);
        }
    }

    private Object getArguments() {
        // Builds the array once: callee, caller (NULL when this call has none) and a copy of every
        // passed argument at indices 0 to args.size - 1.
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
        // Counts the arguments the frame declares, not the number actually passed.
        return new Integer(frame.argCount);
    }

}
