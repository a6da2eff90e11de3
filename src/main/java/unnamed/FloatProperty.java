package unnamed;

public class FloatProperty extends ScriptObject2 {
   public float value;

   public final int getTypeId() {
      return 9;
   }

   public FloatProperty(ScriptObject owner, FunctionObject function) {
      super(owner, function);
   }

   public final ScriptObject bind(FunctionObject function) {
      return new FloatProperty(this, function);
   }

   public final void initialize(ObjectArray arguments) {
      if(arguments.size != 0) {
         this.value = ScriptOps.toNumber(arguments.get(0));
      }

   }
}
