/*
 * Script function object that forwards calls to a native method, named by a HashedLabel, on a
 * bound target object.
 */
package unnamed;

public final class NativeMethod extends ScriptObject {

    public final int getTypeId() {
        return 4;
    }

    public NativeMethod(int typeId, HashedLabel label, ScriptObject owner) {
        super(Kernel.getSession().functionPrototype);
        ownerTypeId = typeId;
        descriptor = label;
        target = owner;
    }

    /**
     * Arguments are passed only when descriptor flag 0x20 is set, and an empty array otherwise. A
     * call on the target itself goes to invokeNative; any other receiver goes to target.invoke
     * with self.
     */
    public final Object callWith(ScriptObject self, ObjectArray args) {
        if ((descriptor.flags & 0x20) == 32) {
            if (self == target) {
                return self.invokeNative(descriptor.id, args);
            } else {
                return target.invoke(self, descriptor.id, args);
            }
        }
        if (self == target) {
            return self.invokeNative(descriptor.id, ObjectArray.EMPTY);
        } else {
            return target.invoke(self, descriptor.id, ObjectArray.EMPTY);
        }
    }

    public final boolean isConstant() {
        return (descriptor.flags & 0x10) == 16;
    }

    public final String getClassName() {
        return "function";
    }

    public int ownerTypeId;
    private HashedLabel descriptor;
    private ScriptObject target;
}
