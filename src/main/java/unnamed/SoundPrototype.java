/*
 * Prototype object for sounds, created without a function; its constructor resolves to the
 * session's soundClass.
 */
package unnamed;

public final class SoundPrototype extends SoundObject
{

    public SoundPrototype(final ScriptObject scriptObject) {
        super(scriptObject, null);
    }
    
    public final Object getConstructor() {
        return Kernel.getSession().soundClass;
    }
}
