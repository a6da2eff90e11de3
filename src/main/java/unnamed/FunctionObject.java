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

    public final boolean isPrototypeOf(final ScriptObject scriptObject) {
        final ScriptObject prototype = this.getPrototype();
        for (ScriptObject scriptObject2 = scriptObject.parent; scriptObject2 != null; scriptObject2 = scriptObject2.parent) {
            if (scriptObject2 == prototype) {
                return true;
            }
        }
        return false;
    }
}
