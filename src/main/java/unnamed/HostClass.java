/*
 * Exposes a FunctionHost as a script function object: each property name the host reports becomes
 * a method indexed by its position in that list, and construction and plain calls reach the host
 * as ids -1 and -2.
 */
package unnamed;

public final class HostClass extends ScriptObject {
    private FunctionHost source;

    public HostClass(FunctionHost handler) {
        super(Kernel.getSession().functionPrototype);
        this.source = handler;
        this.source.setContext(new ScriptBridge(this));
        String[] names;
        // A null name list leaves the object with no methods.
        if ((names = this.source.getPropertyNames()) != null) {
            int len = names.length;
            for (int i = 0; i < len; ++i) {
                this.putProperty(names[i], new HostMethod(this, i), 1);
            }
        }
    }

    public final ScriptObject construct(ObjectArray args) {
        return ScriptOps.toObject(this.invoke(-1, args));
    }

    public final Object callWith(ScriptObject self, ObjectArray args) {
        return this.invoke(-2, args);
    }

    public final Object invoke(int id, ObjectArray args) {
        return this.source.callMethod(id, args);
    }
}
