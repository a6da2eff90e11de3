package unnamed;

public class ForInObject extends ScriptObject2 implements KeyVisitor {

	private static final HashedLabel[] PROPERTY_DEFS = {
			new HashedLabel("data", 336, 270),

	};

	public FunctionTable table;
	public StringCollector iterator;

	private RecordStorage keyTable;

	public final int getTypeId() {
		return 27;
	}

	public FunctionTable getSlots() {
		if (table == null) {
			return table = new FunctionTable(PROPERTY_DEFS, super.getSlots(),
					this);
		}

		return table;
	}

	public final Object getNativeValue(int label) {

		switch (label) {
		default:
			return super.getNativeValue(label);

		case 336:
			return iterator;
		}
	}

	public ForInObject(ScriptObject scriptable, FunctionObject self) {
		super(scriptable, self);
	}

	public final ScriptObject bind(FunctionObject self) {
		return new ForInObject(this, self);
	}

	public final void initialize(ObjectArray args) {
	}

	public final boolean hasKey(String key, boolean isCaptured) {
		boolean flag = false;

		keyTable = Kernel.getRenderer().createContext();

		if (keyTable != null) {

			if (!isCaptured) {
				flag = keyTable.open(key);
			} else {
				flag = keyTable.openSoftwareStore(key, true);
			}

			if (flag) {
				flag = buildIterator();
			}
		}
		return flag;
	}

	public final Object hasNext() {

		if (iterator != null) {

			if (iterator.found && advance() && !iterator.collectStrings(keyTable))
				return Boolean.FALSE;

			return Boolean.TRUE;

		} else {

			return Boolean.FALSE;
		}
	}

	public final int getRemaining() {
		return iterator != null ? iterator.stringLength() : 0;
	}

	public final void reset() {
		advance();
		buildIterator();
	}

	private boolean buildIterator() {
		iterator = new StringCollector(parent);
		return iterator.process(keyTable);
	}

	private boolean advance() {
		ForInState h;
		boolean flag = true;

		(h = new ForInState(this)).keys = keyTable;

		while (flag) {
			h.found = false;
			flag = keyTable.forEachName(this, h);

			if (h.found) {
				keyTable.remove(h.matchedKey);
			} else {
				break;
			}
		}
		return flag;
	}

	// helpers

	private static boolean matchKey(String key,
			Object obj) {
		ForInState h = (ForInState) obj;
		ResultHolder m = new ResultHolder();

		h.found = false;
		if (h.keys.read(key, m)) {
			if (m.count == 2) {
				h.matchedKey = key;
				h.found = true;
			}
		}

		return h.found;
	}

	
	public final boolean visit(String key, Object obj) {
		return matchKey(key, obj);
	}
}
