package unnamed;

public final class LocalSharedObject extends PrototypeObject {
   private static final HashedLabel[] methods;
   public FunctionTable attributes;
   public static Class stringClass;

   public final FunctionTable getSlots() {
      if(this.attributes == null) {
         this.attributes = new FunctionTable(methods, super.getSlots(), this);
      }

      return this.attributes;
   }

   public final Object invokeNative(int id, ObjectArray args) {
      switch(id) {
      case 335:
         return this.openSharedObject(args);
      default:
         return super.invokeNative(id, args);
      }
   }

   public LocalSharedObject(ScriptObject parent, ScriptObject prototype) {
      super(parent, prototype);
   }

   public final Object callWith(ScriptObject target, ObjectArray args) {
      return ScriptOps.UNDEFINED;
   }

   private Object openSharedObject(ObjectArray args) {
      int len;
      String path = null;
      boolean registry = false;
      if((len = args.size) >= 1 && len <= 2) {
         Object name = args.get(0);
         Class cls = stringClass == null?(stringClass = hashName("java.lang.String")):stringClass;
         if(name.getClass() == cls) {
            String id = (String)name;
            // Reject names that contain any reserved character
            int separatorCount = " ~%&\\;:\"\',<>?#".length();
            int index = id.length() + 1;
            int minIndex = index;

            int pos;
            for(int i = 0; i < separatorCount; ++i) {
               pos = id.indexOf(" ~%&\\;:\"\',<>?#".charAt(i));
               if(pos == -1) {
                  pos = index;
               }

               minIndex = Math.min(minIndex, pos);
            }

            if(minIndex == index) {
               if(len == 2) {
                  Object arg = args.get(1);
                  cls = stringClass == null?(stringClass = hashName("java.lang.String")):stringClass;
                  if(arg.getClass() == cls) {
                     if(((String)arg).equals("/")) {
                        StringBuffer buffer;
                        (buffer = new StringBuffer("FlashSO/Movies/")).append(id).append('/');
                        path = buffer.toString();
                     } else if(((String)arg).equals("/__Registry")) {
                        path = id;
                        registry = true;
                     }
                  }
               } else {
                  String scene;
                  String movieName;
                  if((movieName = (scene = Kernel.getScene().getPath()).lastIndexOf(47) < 0 ? null : scene.substring(scene.lastIndexOf(47))) == null) {
                     movieName = scene.lastIndexOf(92) < 0 ? null : scene.substring(scene.lastIndexOf(92));
                  }

                  if(movieName != null) {
                     movieName = movieName.substring(1);
                  } else if(scene != null) {
                     movieName = scene;
                  }

                  if(movieName != null) {
                     StringBuffer buffer;
                     (buffer = new StringBuffer("FlashSO/Movies/")).append(movieName).append('/').append(id).append('/');
                     path = buffer.toString();
                  }
               }
            }
         }
      }

      CacheObject obj = null;
      CacheObject cache;
      if(path != null && (cache = new CacheObject(this.prototype)).hasKey(path, registry)) {
         obj = cache;
      }

      return obj != null?obj:ScriptOps.UNDEFINED;
   }

   private static Class hashName(String desc) {
      try {
         return Class.forName(desc);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      HashedLabel[] labels = new HashedLabel[]{new HashedLabel("getLocal", 335, 48)};
      methods = labels;
   }
}
