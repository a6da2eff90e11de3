package unnamed;

public final class GlobalFunction extends ScriptFunction2
{

    public GlobalFunction(final ScriptObject scriptObject) {
        super(scriptObject, null);
    }
    
    public final Object getConstructor() {
        return Kernel.getSession().soundClass;
    }
}
