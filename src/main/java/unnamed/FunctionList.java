package unnamed;

public final class FunctionList extends ArgumentBase {

	private BitBuffer owner;
	private FunctionDefinitions args;

	private ArgumentBase first;

	public FunctionList(BitBuffer buffer, FunctionDefinitions functions) {
		owner = buffer;
		args = functions;
	}

	public final boolean linkArgs() {
		int count = 0;
		if (args != null) {
			count = args.count;
		}
		if (count > 0) {
			first = new FunctionInfoReader(owner, args.get(0));

			for (int j = 1; j < count; j++) {
				new FunctionInfoReader(owner, args.get(j));
			}

		}
		return true;
	}

	public static FunctionDefinitions readArgs(BitBuffer buffer, SwfTagReader in,
			String dict[]) {
		int count = in.readUnsignedShort();
		FunctionDefinitions functions = new FunctionDefinitions();

		for (int j = 0; j < count; j++) {

			in.readTagEnd();
			SymbolTable function;
			if ((function = FunctionInfoReader.readClass(buffer, in, dict,
					functions)) != null)
				functions.set(j, function);

		}
		return functions;
	}
}
