/*
 * Script object that holds one host function and exposes it through a lazily built slot table,
 * whose single added entry, "constructor", uses key 149.
 */
package unnamed;

/**
 * ConstructedObject is a script object that carries a host function object,
 * which it returns as the value of its "constructor" property.
 */

public class ConstructedObject extends ScriptObject {
  private static final HashedLabel[] constructorSpecs;
  public FunctionTable slots;
  private FunctionObject constructor;

  public FunctionTable getSlots() {
    // The table is built on first use and chained onto the superclass's slots.
    if (slots == null) {
      slots = new FunctionTable(constructorSpecs, super.getSlots(), this);
    }

    return slots;
  }
  
  public ConstructedObject() {}
  
  public ConstructedObject(ScriptObject parent, FunctionObject constructor) {
    super(parent);
    this.constructor = constructor;
  }

  public ScriptObject bind(FunctionObject function) {
    return new ConstructedObject(this, function);
  }

  public Object getNativeValue(int key) {
    switch (key) {
    // Key 149 matches the "constructor" entry in constructorSpecs, so reading that property yields
    // the stored function.
    case 149:
      return getConstructor();
    }

    return super.getNativeValue(key);
  }

  public Object getConstructor() {
    return constructor;
  }
  
  static {
    constructorSpecs = new HashedLabel[] {
      new HashedLabel("constructor", 149, 260)
    };
  }

  public int getTypeId() {
    return 2;
  }
}
