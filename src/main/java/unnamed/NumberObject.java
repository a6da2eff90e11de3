/*
 * Script number object that stores a float, where bind derives a new instance that uses this
 * object as its prototype.
 */
package unnamed;

public class NumberObject extends ConstructedObject {
   public float value;

   public final int getTypeId() {
      return 9;
   }

   public NumberObject(ScriptObject prototype, FunctionObject constructor) {
      super(prototype, constructor);
   }

   public final ScriptObject bind(FunctionObject constructor) {
      return new NumberObject(this, constructor);
   }

   public final void initialize(ObjectArray arguments) {
      // With no arguments, value keeps its default of 0.
      if(arguments.size != 0) {
         this.value = ScriptOps.toNumber(arguments.get(0));
      }

   }
}
