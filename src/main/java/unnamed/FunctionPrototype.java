/*
 * Supplies the shared prototype for script functions. Reads of constructor and calls to toString,
 * apply and call arrive as numeric labels and are answered here; any other label goes to the
 * parent object. Both apply and call choose a this-object and build an argument array before
 * handing off to DefinedFunction.callWith.
 */
package unnamed;

public final class FunctionPrototype extends ScriptObject {

	/**
	 * The second number of each entry is the label matched in getNativeValue and invoke, for
	 * example 133 for call.
	 */
	private static final HashedLabel[] PROPERTY_DEFS = {
			new HashedLabel("constructor", 149, 268),
			new HashedLabel("toString", 32, 4),
			new HashedLabel("apply", 134, 36),
			new HashedLabel("call", 133, 36), };

	public FunctionTable prototypeTable;

	/**
	 * Builds the slot table once, chained to the parent's slots, and reuses it after that.
	 */
	public final FunctionTable getSlots() {
		if (prototypeTable == null)
			return prototypeTable = new FunctionTable(PROPERTY_DEFS,
					super.getSlots(), this);
		return prototypeTable;
	}

	public FunctionPrototype() {
		super(null);
	}

	public final Object getNativeValue(int label) {
		switch (label) {

		case 149:
			return getConstructor();
		}
		return super.getNativeValue(label);
	}

	private static Object getConstructor() {
		return Kernel.getSession().functionClass;
	}

	public final Object invoke(ScriptObject self, int label,
			ObjectArray args) {

		switch (label) {

		case 32:
			return toStringValue();

		case 133:
			return callWithScope((DefinedFunction) self,
					args);

		case 134:
			return applyFunction(
					(DefinedFunction) self, args);
		}

		return super.invoke(self, label, args);
	}

	private static Object toStringValue() {
		return "[type Function]";
	}

	/**
	 * A null or undefined first argument runs the function on the session object. Only an array
	 * second argument (type id 7) causes a call: apply(o, [1, 2]) copies both elements into a
	 * two-slot FilledArguments. Any other second argument returns undefined without calling.
	 */
	private static Object applyFunction(
			DefinedFunction self, ObjectArray args) {
		Object r = ScriptOps.UNDEFINED;
		ScriptObject scope = null;

		if (args.get(0) != ScriptOps.NULL
				&& args.get(0) != ScriptOps.UNDEFINED)
			scope = ScriptOps.toObject(args.get(0));
		else
			scope = Kernel.getSession();

		Object argArray;
		if ((argArray = args.get(1)) instanceof ScriptObject
				&& ((ScriptObject) argArray).getTypeId() == 7) {

			JsArray jsArray = (JsArray) args
					.get(1);

			int len = jsArray.length;
			FilledArguments arguments = new FilledArguments(len);
			for (int i = 0; i < len; i++)
				arguments.set(jsArray.getElement(i), i);

			r = self.callWith(scope, arguments);
		}

		return r;
	}

	/**
	 * Arguments after the first move down one place, so call(o, a, b) passes [a, b]. With only a
	 * this-argument, the shared empty array is passed.
	 */
	private static Object callWithScope(DefinedFunction self,
			ObjectArray args) {

		ScriptObject scope;
		Object thisArg;
		scope = (thisArg = args.get(0)) == ScriptOps.NULL
				|| thisArg == ScriptOps.UNDEFINED ? Kernel.getSession()
				: ScriptOps.toObject(args.get(0));

		ObjectArray callArgs = ObjectArray.EMPTY;
		if (args.size > 1) {

			Object[] argArray = new Object[args.size - 1];
			int i;
			for (i = 0; i < argArray.length; i++)
				argArray[i] = args.get(i + 1);

			callArgs = new ObjectArray(argArray, argArray.length);

		}

		return self.callWith(scope, callArgs);
	}
}
