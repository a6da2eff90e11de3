package unnamed;

public final class SoundPrototype extends SoundObject
{

    public SoundPrototype(final ScriptObject objectPrototype) {
        super(objectPrototype, null);
    }
    
    public final Object getConstructor() {
        return Kernel.getSession().soundClass;
    }
}
