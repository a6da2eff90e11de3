package unnamed;

public final class ClassRegistrar extends PrototypeObject {
   private static final MethodEntry[] methods = new MethodEntry[]{new MethodEntry("registerClass", 124, 48)};
   public FunctionTable methodTable;

   public final FunctionTable getPropertyTable() {
      if (this.methodTable == null) {
         this.methodTable = new FunctionTable(methods, super.getPropertyTable(), this);
      }

      return this.methodTable;
   }

   public ClassRegistrar(ScriptObject prototype, ScriptObject constructor) {
      super(prototype, constructor);
   }

   public final ScriptObject construct(ObjectArray args) {
      Object obj;
      return (obj = args.get(0)) != ScriptOps.UNDEFINED && obj != ScriptOps.NULL ? ScriptOps.toObject(obj) : super.construct(args);
   }

   public final Object dispatch(int id, ObjectArray args) {
      switch(id) {
      case 124:
         return registerClass(args);
      default:
         return super.dispatch(id, args);
      }
   }

   private static Object registerClass(ObjectArray args) {
      String className = ScriptOps.toStr(args.get(0));
      ScriptObject classObject = ScriptOps.toObject(args.get(1));
      boolean registered = false;
      if (classObject == null || classObject.getTypeId() == 3) {
         Kernel.getSession().registerClass(className, (FunctionObject)classObject);
         registered = true;
      }

      return registered?Boolean.TRUE:Boolean.FALSE;
   }
}
