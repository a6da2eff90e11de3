package unnamed;

public class FunctionObject extends ScriptObject
{
    public FunctionObject(final ScriptObject scriptObject) {
        super(scriptObject);
    }

    public ScriptObject getPrototype() {
        return null;
    }

    public String getTypeName() {
        return "function";
    }

    public final boolean inheritsFrom(final ScriptObject scriptObject) {
        final ScriptObject prototype = this.getPrototype();
        for (ScriptObject scriptObject2 = scriptObject.parent; scriptObject2 != null; scriptObject2 = scriptObject2.parent) {
            if (scriptObject2 == prototype) {
                return true;
            }
        }
        return false;
    }
}
