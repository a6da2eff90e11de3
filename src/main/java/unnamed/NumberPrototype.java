package unnamed;

/**
 * NumberPrototype defines the prototype object for all number instances.
 */

public final class NumberPrototype extends NumberObject {
  /**
   * The static function table specifications for Number.
   */

  private static final HashedLabel[] NUMBER_SPECS = {
      new HashedLabel("constructor", 149, 268),
      new HashedLabel("toString", 32, 36),
      new HashedLabel("valueOf", 137, 4),
      new HashedLabel("toFixed", 127, 36),
      new HashedLabel("toExponential", 126, 36),
      new HashedLabel("toPrecision", 125, 36)
  };
  
  public FunctionTable slots;
  
  public final FunctionTable getSlots() {
    // The table is built on the first call, with the superclass table passed in.
    if (slots == null) {
      slots = new FunctionTable(NUMBER_SPECS, super.getSlots(), this);
    }
    
    return slots;
  }
  
  /**
   * Constructs the number prototype.
   */
  
  public NumberPrototype(ScriptObject parent) {
    super(parent, null);
  }
  
  public final Object getNativeValue(int key) {
    switch (key) {
    // 149 is the constructor id given in NUMBER_SPECS.
    case 149:
      return getConstructor();
    }
    
    return super.getNativeValue(key);
  }
  
  public final Object getConstructor() {
    return Kernel.getSession().numberClass;
  }
  
  // Implement abstract function call functions

  public final Object invoke(ScriptObject thisObject, int methodId, ObjectArray args) {
    // These ids are the second HashedLabel argument in NUMBER_SPECS.
    switch (methodId) {
    case 32:
      return toStringRadix((NumberObject)thisObject, args);
    case 137:
      return valueOfNumber((NumberObject)thisObject);
    case 127:
      return emptyToFixed();
    case 126:
      return emptyToExponential();
    case 125:
      return emptyToPrecision();
    }

    return super.invoke(thisObject, methodId, args);
  }
  
  /**
   * If radix is an integer from 2 to 36, but not 10, the result is the
   * integer part of this number as a string in the specified radix.
   * Otherwise this number is converted to a decimal string.
   */
  
  private static Object toStringRadix(NumberObject thisObject, ObjectArray args) {
    // The (int) cast below drops the fraction, so 2.7 with radix 2 converts 2. Radix 10, or
    // out-of-range values like 1 or 37, format the whole float.
    int radix = ScriptOps.toIntValue(args.get(0));
    
    if (radix == 10 || radix < 2 || radix > 36) {
      return ScriptOps.toStr(new Float(thisObject.value));
    }
    
    return ScriptOps.toRadixString(new Integer((int)thisObject.value), radix);
  }
  
  /**
   * Returns the primitive value of this float.
   */

  private static Object valueOfNumber(NumberObject thisObject) {
    // The value is boxed as a Float, so results carry float precision.
    return new Float(thisObject.value);
  }

  private static Object emptyToFixed() {
    return ScriptOps.UNDEFINED;
  }
  
  private static Object emptyToExponential() {
    return ScriptOps.UNDEFINED;
  }
  
  private static Object emptyToPrecision() {
    return ScriptOps.UNDEFINED;
  }
}
