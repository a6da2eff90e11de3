/*
 * Script Boolean constructor: its prototype is a BooleanPrototype built on the given one, and a
 * call converts the first argument.
 */
package unnamed;

public final class BooleanConstructor extends ConstructorFunction
{
  public BooleanConstructor(ScriptObject scope, ScriptObject prototype)
  {
    super(scope, new BooleanPrototype(prototype));
  }

  public final Object callWith(ScriptObject scope, ObjectArray args)
  {
    // With no arguments it returns undefined, not false.
    if (args.size < 1)
      return ScriptOps.UNDEFINED;
    return ScriptOps.toBoolean(args.get(0)) ? Boolean.TRUE : Boolean.FALSE;
  }
}
