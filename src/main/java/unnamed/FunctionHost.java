/*
 * Contract for script-visible hosts: context binding, property names, id-dispatched method calls
 * and class name.
 */
package unnamed;

public interface FunctionHost {
   void setContext(ScriptBridge context);

   String[] getPropertyNames();

   Object callMethod(int id, ObjectArray args);

   String getClassName();
}
