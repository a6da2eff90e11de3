/*
 * Script Object constructor that adds a registerClass method, dispatched by native id 124, to the
 * slots inherited from its superclass.
 */
package unnamed;

public final class ObjectClass extends ConstructorFunction {
   private static final HashedLabel[] methods = new HashedLabel[]{new HashedLabel("registerClass", 124, 48)};
   public FunctionTable methodTable;

   public final FunctionTable getSlots() {
      // The slot table is built once, on first request, and then reused.
      if (this.methodTable == null) {
         this.methodTable = new FunctionTable(methods, super.getSlots(), this);
      }

      return this.methodTable;
   }

   public ObjectClass(ScriptObject parent, ScriptObject prototype) {
      super(parent, prototype);
   }

   public final ScriptObject construct(ObjectArray args) {
      Object value;
      // A defined, non-null first argument is converted to an object and returned; otherwise
      // construction is left to the superclass.
      return (value = args.get(0)) != ScriptOps.UNDEFINED && value != ScriptOps.NULL ? ScriptOps.toObject(value) : super.construct(args);
   }

   public final Object invokeNative(int id, ObjectArray args) {
      switch(id) {
      case 124:
         return registerClass(args);
      default:
         return super.invokeNative(id, args);
      }
   }

   private static Object registerClass(ObjectArray args) {
      String className = ScriptOps.toStr(args.get(0));
      ScriptObject classObject = ScriptOps.toObject(args.get(1));
      boolean registered = false;
      // Registers when the second argument converts to null or has type id 3, and returns TRUE
      // only then.
      if (classObject == null || classObject.getTypeId() == 3) {
         Kernel.getSession().registerClass(className, (FunctionObject)classObject);
         registered = true;
      }

      return registered?Boolean.TRUE:Boolean.FALSE;
   }
}
