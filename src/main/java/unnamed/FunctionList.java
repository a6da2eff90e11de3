/*
 * Reads a counted list of function definitions from a tag stream. It then builds one reader per
 * stored definition over the shared bit buffer and keeps only the first in a field.
 */
package unnamed;

public final class FunctionList extends ArgumentBase {

	private BitBuffer owner;
	private FunctionDefinitions functions;

	private ArgumentBase first;

	public FunctionList(BitBuffer buffer, FunctionDefinitions functions) {
		owner = buffer;
		this.functions = functions;
	}

	/**
	 * Builds readers for definitions 0 to count-1. With a null list or a count of zero nothing is
	 * built, and the result is true either way.
	 */
	public final boolean linkFunctions() {
		int count = 0;
		if (functions != null) {
			count = functions.count;
		}
		if (count > 0) {
			first = new FunctionInfoReader(owner, functions.get(0));

			for (int j = 1; j < count; j++) {
				new FunctionInfoReader(owner, functions.get(j));
			}

		}
		return true;
	}

	public static FunctionDefinitions readFunctions(BitBuffer buffer, SwfTagReader in,
			String dict[]) {
		int count = in.readUnsignedShort();
		FunctionDefinitions functions = new FunctionDefinitions();

		for (int j = 0; j < count; j++) {

			in.readTagEnd();
			FunctionDefinition function;
			// A null result leaves slot j unset, so later definitions still sit at their stream
			// position.
			if ((function = FunctionInfoReader.readFunction(buffer, in, dict,
					functions)) != null)
				functions.set(j, function);

		}
		return functions;
	}
}
