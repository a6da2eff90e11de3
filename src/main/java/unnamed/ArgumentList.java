package unnamed;

public final class ArgumentList extends ArgumentBase {

	private BitBuffer owner;
	private ArgSet args;

	private ArgumentBase first;

	public ArgumentList(BitBuffer mc, ArgSet arglist) {
		owner = mc;
		args = arglist;
	}

	public final boolean linkArgs() {
		int i = 0;
		if (args != null) {
			i = args.count;
		}
		if (i > 0) {
			first = new ClassInfoParser(owner, args.get(0));

			for (int j = 1; j < i; j++) {
				new ClassInfoParser(owner, args.get(j));
			}

		}
		return true;
	}

	public static ArgSet readArgs(BitBuffer mc, ActionHeaderReader in,
			String dict[]) {
		int i = in.readUnsignedShort();
		ArgSet arglist = new ArgSet();

		for (int j = 0; j < i; j++) {

			in.readTagEnd();
			SymbolTable classinfo;
			if ((classinfo = ClassInfoParser.readClass(mc, in, dict,
					arglist)) != null)
				arglist.set(j, classinfo);

		}
		return arglist;
	}
}
