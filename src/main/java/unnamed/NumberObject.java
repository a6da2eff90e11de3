package unnamed;

public class NumberObject extends ConstructedObject {
   public float value;

   public final int getTypeId() {
      return 9;
   }

   public NumberObject(ScriptObject owner, FunctionObject function) {
      super(owner, function);
   }

   public final ScriptObject bind(FunctionObject function) {
      return new NumberObject(this, function);
   }

   public final void initialize(ObjectArray arguments) {
      if(arguments.size != 0) {
         this.value = ScriptOps.toNumber(arguments.get(0));
      }

   }
}
