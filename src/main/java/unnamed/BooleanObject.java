package unnamed;

/**
 *  A scripted Boolean.
 */
public class BooleanObject extends ConstructedObject
{
  /** Return this class's unique type id. */
  public final int getTypeId()
  {
    // Each scripted class returns its own fixed id. This class uses 8.
    return 8;
  }

  /** The boolean value. */
  public boolean value;

  /** Construct the object with the given prototype and constructor. */
  public BooleanObject(ScriptObject prototype, FunctionObject constructor)
  {
    super(prototype, constructor);
  }

  /** Create and return a new BooleanObject from this prototype and constructor. */
  public final ScriptObject bind(FunctionObject constructor)
  {
    // The new object uses this object as its prototype.
    return new BooleanObject(this, constructor);
  }

  /** Convert the first argument to a Boolean value. */
  public final void initialize(ObjectArray args)
  {
    // Only the first argument is read. Any further arguments are ignored.
    this.value = ScriptOps.toBoolean(args.get(0));
  }
}
