package unnamed;

public class SharedObjectData extends ConstructedObject implements KeyVisitor {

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

	public SharedObjectData(ScriptObject scriptable, FunctionObject self) {
		super(scriptable, self);
	}

	public final ScriptObject bind(FunctionObject self) {
		return new SharedObjectData(this, self);
	}

	public final void initialize(ObjectArray args) {
	}

	public final boolean hasKey(String key, boolean isCaptured) {
		boolean opened = false;

		keyTable = Kernel.getRenderer().createStorage();

		if (keyTable != null) {

			if (!isCaptured) {
				opened = keyTable.open(key);
			} else {
				opened = keyTable.openSoftwareStore(key, true);
			}

			if (opened) {
				opened = buildIterator();
			}
		}
		return opened;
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
		StoreScanState state;
		boolean more = true;

		(state = new StoreScanState(this)).keys = keyTable;

		while (more) {
			state.found = false;
			more = keyTable.forEachName(this, state);

			if (state.found) {
				keyTable.remove(state.matchedKey);
			} else {
				break;
			}
		}
		return more;
	}

	// helpers

	private static boolean matchKey(String key,
			Object context) {
		StoreScanState state = (StoreScanState) context;
		ResultHolder record = new ResultHolder();

		state.found = false;
		if (state.keys.read(key, record)) {
			if (record.count == 2) {
				state.matchedKey = key;
				state.found = true;
			}
		}

		return state.found;
	}

	
	public final boolean visit(String key, Object context) {
		return matchKey(key, context);
	}
}
