/*
 * Script class binding named VideoWindow that publishes three rotation constants as Integers. It
 * supports only method -1, which creates a VideoWindow and wraps it in a HostClass. Any other
 * method, or a failed creation, yields ScriptOps.UNDEFINED, and getPropertyNames returns null.
 */
package unnamed;

public final class VideoWindowType extends NativeClassBase {
   public final void setContext(ScriptBridge context) {
      context.setValue("ROTATION_0", new Integer(0));
      context.setValue("ROTATION_90", new Integer(90));
      context.setValue("ROTATION_270", new Integer(270));
   }

   public final String[] getPropertyNames() {
      return null;
   }

   public final String getClassName() {
      return "VideoWindow";
   }

   public final Object callMethod(int method, ObjectArray arguments) {
      Object result;
      VideoWindow window;
      resolved:
      {
         switch(method) {
         case -1:
            if((window = VideoWindow.create()) != null) {
               result = new HostClass(window);
               break resolved;
            }
            break;
         }

         result = ScriptOps.UNDEFINED;
      }

      return result;
   }
}
