package unnamed;

public final class FunctionObject3 extends ScriptObject {

    public final int getTypeId() {
        return 4;
    }

    public FunctionObject3(int i, HashedLabel label, ScriptObject scriptobject) {
        super(Kernel.getSession().functionScope);
        slot = i;
        descriptor = label;
        target = scriptobject;
    }

    public final Object callWith(ScriptObject scriptobject, ObjectArray scriptarray) {
        if ((descriptor.flags & 0x20) == 32) {
            if (scriptobject == target) {
                return scriptobject.invokeNative(descriptor.id, scriptarray);
            } else {
                return target.invoke(scriptobject, descriptor.id, scriptarray);
            }
        }
        if (scriptobject == target) {
            return scriptobject.invokeNative(descriptor.id, ObjectArray.EMPTY);
        } else {
            return target.invoke(scriptobject, descriptor.id, ObjectArray.EMPTY);
        }
    }

    public final boolean isConstant() {
        return (descriptor.flags & 0x10) == 16;
    }

    public final String getClassName() {
        return "function";
    }

    public int slot;
    private HashedLabel descriptor;
    private ScriptObject target;
}
