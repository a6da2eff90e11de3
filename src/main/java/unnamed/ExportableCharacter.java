package unnamed;

// an exportable character (sprite, edit text, font, bitmap): carries its export name
// and makes its instances with the prototype of the class registered for that name
public class ExportableCharacter extends Element {
    public String name;

    public ExportableCharacter() {
    }

    // the class of a new instance when no class is registered for the name
    public FunctionObject getDefaultClass() {
        return null;
    }

    // the prototype for a new instance
    public ScriptObject getPrototype() {
        // Uses the class the session finds for this export name. This character is passed to that
        // lookup.
        return Kernel.getSession().findClass(this.name, this).getPrototype();
    }
}
