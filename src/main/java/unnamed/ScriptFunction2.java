package unnamed;

public class ScriptFunction2 extends ConstructedObject
{

    public ScriptFunction2(final ScriptObject scriptObject, final FunctionObject functionObject) {
        super(scriptObject, functionObject);
        Kernel.getScene();
    }
    
    public final ScriptObject bind(final FunctionObject functionObject) {
        return new ScriptFunction2(this, functionObject);
    }
    
    public final void throwValue(final ObjectArray objectArray) {
        ScriptOps.toObject(objectArray.get(0));
    }
}
