/*
 * Script-callable function object bound to one method index of a HostClass. Both call and
 * construct forward the arguments to source.invoke. callWith ignores its target, and construct
 * converts the result with ScriptOps.toObject.
 */
package unnamed;

public final class HostMethod extends ScriptObject {
   private HostClass source;
   private int index;

   public HostMethod(HostClass source, int index) {
      super(Kernel.getSession().functionPrototype);
      this.source = source;
      this.index = index;
   }

   public final ScriptObject construct(ObjectArray args) {
      return ScriptOps.toObject(this.source.invoke(this.index, args));
   }

   public final Object callWith(ScriptObject target, ObjectArray args) {
      return this.source.invoke(this.index, args);
   }
}
