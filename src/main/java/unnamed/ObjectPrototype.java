package unnamed;

/**
 *  Properties of <code>Object.prototype</code>, the parent of every script object.
 */
public final class ObjectPrototype extends ConstructedObject
{
  /** Properties of Object.prototype. */
  private static final HashedLabel[] propertyDefs = {
    new HashedLabel("addProperty", 123, 52),
    new HashedLabel("constructor", 149, 270),
    new HashedLabel("toString", 32, 20),
    new HashedLabel("unwatch", 122, 52),
    new HashedLabel("valueOf", 137, 20),
    new HashedLabel("watch", 121, 52)
  };

  /** Slot table of properties and methods. */
  public FunctionTable slots;

  /** Return this class's unique type id. */
  public final int getTypeId()
  {
    // Also the index into CLASS_NAMES used by toString.
    return 2;
  }

  /** Return slot table to access properties and methods. */
  public final FunctionTable getSlots()
  {
    // Built on first use and then cached. The ids in propertyDefs must match the switches in
    // invoke and getNativeValue.
    if (slots == null) slots = new FunctionTable(propertyDefs, super.getSlots(), this);
    return slots;
  }

  /** Create the Object.prototype object. */
  public ObjectPrototype() { super(null, null); }

  /** Implements <code>Object.prototype.addProperty()</code>. */
  private static Object defineProperty(ScriptObject me, ObjectArray args)
  {
    // obj.addProperty(identifier, getter, setter));
    if (args.get(1) instanceof ScriptObject) {
      // The getter must be a script object. The setter is passed on as whatever value it is.
      me.setAccessor(ScriptOps.toStr(args.get(0)), (ScriptObject)args.get(1), args.get(2));
      return Boolean.TRUE;
    }
    else {
      return Boolean.FALSE;
    }
  }

  /** Return the value of the native property with the given id. */
  public final Object getNativeValue(int nativeIndex)
  {
    switch (nativeIndex) {
    // Read from the session on each access rather than stored.
    case 149: return this.getConstructor();
    default: return super.getNativeValue(nativeIndex);
    }
  }

  // Methods -- Prototype methods

  /** Return the value of the <code>constructor</code> property. */
  public final Object getConstructor() { return Kernel.getSession().objectClass; }
  /** Call the built-in method with the given id on the given object. */
  public final Object invoke(ScriptObject me, int functionOffset, ObjectArray args)
  {
    switch (functionOffset) {
    case 32: return objectToString(me);
    case 121: return watch(me, args);
    case 122: return unwatch(me, args);
    case 123: return defineProperty(me, args);
    case 137: return valueOf(me);
    default: return super.invoke(me, functionOffset, args);
    }
  }

  /** Implements <code>Object.prototype.toString()</code>. */
  private static Object objectToString(ScriptObject me)
  {
    StringBuffer result = new StringBuffer("[object ");

    // Every type id must have an entry in CLASS_NAMES. For example, a NumberObject (type id 9)
    // gives "[object " + CLASS_NAMES[9] + "]".
    result.append(CLASS_NAMES[me.getTypeId()]);
    result.append("]");
    return result.toString();
  }

  /** Implements <code>Object.prototype.unwatch()</code>. */
  private static Object unwatch(ScriptObject me, ObjectArray args)
  {
    if (me.unwatchProperty(ScriptOps.toStr(args.get(0)))) return Boolean.TRUE;
    return Boolean.FALSE;
  }

  /** Implements <code>Object.prototype.valueOf()</code>. */
  private static Object valueOf(ScriptObject me)
  {
    // Returns the object itself, not a primitive.
    return me;
  }

  /** Implements <code>Object.prototype.watch()</code>. */
  private static Object watch(ScriptObject me, ObjectArray args)
  {
    // obj.watch(propname, callback, userdata);
    String propertyName = ScriptOps.toStr(args.get(0));
    // The callback must be a script object. The user data may be any value.
    if (args.get(1) instanceof ScriptObject) {
      me.watchProperty(propertyName, ScriptOps.toObject(args.get(1)), args.get(2));
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

}
