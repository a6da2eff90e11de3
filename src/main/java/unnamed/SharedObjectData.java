/*
 * Script-side persistent data object. open obtains a record store from the renderer and loads it
 * into a StringCollector, which is exposed as the data property (label 336). flush writes changed
 * data back after a pass that deletes matching records, and reset runs that pass and reloads. The
 * pass uses this object as the KeyVisitor for the store's name walk.
 */
package unnamed;

public class SharedObjectData extends ConstructedObject implements KeyVisitor {

	private static final HashedLabel[] PROPERTY_DEFS = {
			new HashedLabel("data", 336, 270),

	};

	public FunctionTable table;
	public StringCollector data;

	private RecordStorage store;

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
			return data;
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

	/**
	 * Fails when the renderer gives no store, the store cannot open, or loading fails. isCaptured
	 * chooses openSoftwareStore over open.
	 */
	public final boolean open(String key, boolean isCaptured) {
		boolean opened = false;

		store = Kernel.getRenderer().createStorage();

		if (store != null) {

			if (!isCaptured) {
				opened = store.open(key);
			} else {
				opened = store.openSoftwareStore(key, true);
			}

			if (opened) {
				opened = loadData();
			}
		}
		return opened;
	}

	/**
	 * Without data the result is false. Saving runs only when the data changed and the removal
	 * pass returned true; only a failed save then gives false.
	 */
	public final Object flush() {

		if (data != null) {

			if (data.changed && removeStoredStrings() && !data.save(store))
				return Boolean.FALSE;

			return Boolean.TRUE;

		} else {

			return Boolean.FALSE;
		}
	}

	public final int getDataSize() {
		return data != null ? data.storedSize() : 0;
	}

	public final void reset() {
		removeStoredStrings();
		loadData();
	}

	private boolean loadData() {
		data = new StringCollector(parent);
		return data.load(store);
	}

	/**
	 * Each pass walks the store's names with matchKey. A pass that records a match removes that
	 * key and starts over, and a pass with no match ends the loop. The result is what the last
	 * walk returned.
	 */
	private boolean removeStoredStrings() {
		StoreScanState state;
		boolean more = true;

		(state = new StoreScanState(this)).store = store;

		while (more) {
			state.found = false;
			more = store.forEachName(this, state);

			if (state.found) {
				store.remove(state.matchedKey);
			} else {
				break;
			}
		}
		return more;
	}

	// helpers

	private static boolean matchKey(String key,
			Object context) {
		// A key matches when its record reads and has a count of 2; the context must be the scan's
		// StoreScanState.
		StoreScanState state = (StoreScanState) context;
		ResultHolder record = new ResultHolder();

		state.found = false;
		if (state.store.read(key, record)) {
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
