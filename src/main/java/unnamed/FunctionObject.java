/*
 * Script object for functions; its isPrototypeOf walks an object's parent chain looking for this
 * function's prototype.
 */
package unnamed;

public class FunctionObject extends ScriptObject
{
    public FunctionObject(final ScriptObject scriptObject) {
        super(scriptObject);
    }

    public ScriptObject getPrototype() {
        return null;
    }

    public String getClassName() {
        return "function";
    }

    /**
     * The walk starts at object.parent rather than object and compares by identity. With the null
     * prototype returned by this class the result is always false, since the loop ends before
     * reaching a null ancestor.
     */
    public final boolean isPrototypeOf(final ScriptObject object) {
        final ScriptObject prototype = this.getPrototype();
        for (ScriptObject ancestor = object.parent; ancestor != null; ancestor = ancestor.parent) {
            if (ancestor == prototype) {
                return true;
            }
        }
        return false;
    }
}
