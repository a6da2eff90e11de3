package unnamed;

public final class ScriptFunctionSet extends ScriptObject {
    private FunctionHost source;

    public ScriptFunctionSet(FunctionHost handler) {
        super(Kernel.getSession().functionScope);
        this.source = handler;
        this.source.setContext(new ScriptBridge(this));
        String[] excluded;
        if ((excluded = this.source.getPropertyNames()) != null) {
            int len = excluded.length;
            for (int i = 0; i < len; ++i) {
                this.putProperty(excluded[i], new LazyValue(this, i), 1);
            }
        }
    }

    public final ScriptObject construct(ObjectArray self) {
        return ScriptOps.toObject(this.invoke(-1, self));
    }

    public final Object callWith(ScriptObject self, ObjectArray args) {
        return this.invoke(-2, args);
    }

    public final Object invoke(int i, ObjectArray args) {
        return this.source.callMethod(i, args);
    }
}
