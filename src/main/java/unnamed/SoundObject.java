/*
 * Script object class for sounds; bind makes each constructed instance another SoundObject linked
 * to this one and to the given function.
 */
package unnamed;

public class SoundObject extends ConstructedObject
{

    public SoundObject(final ScriptObject scriptObject, final FunctionObject functionObject) {
        super(scriptObject, functionObject);
        Kernel.getScene();
    }
    
    public final ScriptObject bind(final FunctionObject functionObject) {
        return new SoundObject(this, functionObject);
    }
    
    public final void throwValue(final ObjectArray objectArray) {
        ScriptOps.toObject(objectArray.get(0));
    }
}
