package unnamed;

public class SoundObject extends ConstructedObject
{

    public SoundObject(final ScriptObject parent, final FunctionObject constructor) {
        super(parent, constructor);
        Kernel.getScene();
    }
    
    public final ScriptObject bind(final FunctionObject constructor) {
        return new SoundObject(this, constructor);
    }
    
    public final void throwValue(final ObjectArray objectArray) {
        ScriptOps.toObject(objectArray.get(0));
    }
}
