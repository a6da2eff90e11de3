package unnamed;

public final class ArgumentList extends ArgumentBase {

	private BitBuffer owner;
	private ArgSet args;

	private ArgumentBase first;

	public ArgumentList(BitBuffer buffer, ArgSet functions) {
		owner = buffer;
		args = functions;
	}

	public final boolean linkArgs() {
		int count = 0;
		if (args != null) {
			count = args.count;
		}
		if (count > 0) {
			first = new ClassInfoParser(owner, args.get(0));

			for (int j = 1; j < count; j++) {
				new ClassInfoParser(owner, args.get(j));
			}

		}
		return true;
	}

	public static ArgSet readArgs(BitBuffer buffer, ActionHeaderReader in,
			String dict[]) {
		int count = in.readUnsignedShort();
		ArgSet functions = new ArgSet();

		for (int j = 0; j < count; j++) {

			in.readTagEnd();
			SymbolTable function;
			if ((function = ClassInfoParser.readClass(buffer, in, dict,
					functions)) != null)
				functions.set(j, function);

		}
		return functions;
	}
}
