/*
 * Walks the nodes of a text block's list, loading each node's text run into one reused CursorState
 * that current and next both return. The constructor sets the state's count to the start index and
 * loads the head node. next moves to the following node only once the state reports it is not
 * loaded.
 */
package unnamed;

public final class ParseCursor extends RangeSource {

	public CursorState state;
	public FieldSelection context;
	public Caret listener;
	public TextBlock source;
	public FieldFormatRef scope;

	public ListNode block;
	public int index;

	public ParseCursor(TextBlock source, FieldSelection context, int index,
			Caret listener, FieldFormatRef scope) {
		state = new CursorState();

		this.source = source;
		this.context = context;
		this.scope = scope;
		this.index = index;
		this.listener = listener;

		init();
	}

	private void init() {
		ListBase list = source.getList();
		state.scope = scope;

		block = list.head;

		if (block != null) {
			state.count = index;
			loadBlock();
			state.setDirty(true);
		}
	}

	/**
	 * True while a node is left or the state has not finished its current run.
	 */
	public final boolean hasMore() {
		boolean hasMore = false;

		if (block != null || !state.isDone())
			hasMore = true;

		return hasMore;
	}

	public final Surface current() {
		return state;
	}

	public final Surface next() {
		if (!state.isLoaded()) {
			if (block != null)
				block = NodeList.nextOf(block);

			loadBlock();
		}

		state.setDirty(false);
		return state;
	}

	public final int getCount(int i) {
		return state.countOf(i);
	}

	public final boolean contains(int i) {
		return state.contains(i);
	}

	public final int getIndex() {
		return state.count;
	}

	/**
	 * Does nothing when the node is null or carries no run, so the state keeps its previous
	 * contents.
	 */
	private void loadBlock() {
		TextRun run;

		if (block != null
				&& (run = (TextRun) NodeList.dataOf(block)) != null) {

			state.caret = listener;
			state.first = run.format;
			state.source = source.root;
			state.load(run.text, context);
		}
		return;
	}
}
