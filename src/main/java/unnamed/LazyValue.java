package unnamed;

public final class LazyValue extends ScriptObject {
   private ScriptFunctionSet source;
   private int index;

   public LazyValue(ScriptFunctionSet source, int index) {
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
