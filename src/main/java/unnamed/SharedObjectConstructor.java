/*
 * Script constructor whose getLocal method, id 335, opens a stored shared object. openSharedObject
 * validates the name and builds a storage path from it plus either a second argument of '/' or
 * '/__Registry', or the current scene path. It then opens a SharedObjectInstance at that path. Any
 * rejected input or failed open yields undefined instead of an object.
 */
package unnamed;

public final class SharedObjectConstructor extends ConstructorFunction {
   private static final HashedLabel[] methods;
   public FunctionTable table;

   public final FunctionTable getSlots() {
      if(this.table == null) {
         this.table = new FunctionTable(methods, super.getSlots(), this);
      }

      return this.table;
   }

   public final Object invokeNative(int id, ObjectArray args) {
      switch(id) {
      case 335:
         return this.openSharedObject(args);
      default:
         return super.invokeNative(id, args);
      }
   }

   public SharedObjectConstructor(ScriptObject functionProto, ScriptObject objectProto) {
      super(functionProto, objectProto);
   }

   /**
    * Calling the constructor as a plain function does nothing and returns undefined.
    */
   public final Object callWith(ScriptObject target, ObjectArray args) {
      return ScriptOps.UNDEFINED;
   }

   private Object openSharedObject(ObjectArray args) {
      int len;
      String path = null;
      boolean registry = false;
      // Only one or two arguments are accepted, and the name must be exactly a String.
      if((len = args.size) >= 1 && len <= 2) {
         Object name = args.get(0);
         if(name.getClass() == String.class) {
            String id = (String)name;
            // Reject names that contain any reserved character
            int separatorCount = " ~%&\\;:\"\',<>?#".length();
            // length + 1 lies beyond any real index, so minIndex keeps this value only when no
            // reserved character occurs.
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
                  // Any other second argument leaves path null, so the result is undefined.
                  if(arg.getClass() == String.class) {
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
                  String scenePath;
                  String movieName;
                  // 47 is '/' and 92 is '\'. The last separator and everything after it are kept,
                  // and the separator is dropped below, so scene path "games/demo.swf" with name
                  // "score" gives "FlashSO/Movies/demo.swf/score/".
                  if((movieName = (scenePath = Kernel.getScene().getPath()).lastIndexOf(47) < 0 ? null : scenePath.substring(scenePath.lastIndexOf(47))) == null) {
                     movieName = scenePath.lastIndexOf(92) < 0 ? null : scenePath.substring(scenePath.lastIndexOf(92));
                  }

                  if(movieName != null) {
                     movieName = movieName.substring(1);
                  } else if(scenePath != null) {
                     // With no separator, the whole scene path is used as the movie name.
                     movieName = scenePath;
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

      SharedObjectInstance obj = null;
      SharedObjectInstance cache;
      // A failed open discards the new instance.
      if(path != null && (cache = new SharedObjectInstance(this.prototype)).open(path, registry)) {
         obj = cache;
      }

      return obj != null?obj:ScriptOps.UNDEFINED;
   }

   static {
      HashedLabel[] labels = new HashedLabel[]{new HashedLabel("getLocal", 335, 48)};
      methods = labels;
   }
}
