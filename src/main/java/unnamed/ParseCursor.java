package unnamed;

public final class ParseCursor extends RangeSource {

	public CursorState state;
	public Viewport context;
	public Effect listener;
	public TreeSource source;
	public SizeSource scope;

	public ListNode block;
	public int index;

	public ParseCursor(TreeSource xmlblockreader, Viewport rect, int i,
			Effect filter, SizeSource scriptobject) {
		state = new CursorState();

		source = xmlblockreader;
		context = rect;
		scope = scriptobject;
		index = i;
		listener = filter;

		init();
	}

	private void init() {
		ListBase linkedlist = source.getList();
		state.scope = scope;

		block = linkedlist.head;

		if (block != null) {
			state.count = index;
			loadBlock();
			state.setDirty(true);
		}
	}

	public final boolean isEmpty() {
		boolean flag = false;

		if (block != null || !state.isDone())
			flag = true;

		return flag;
	}

	public final Surface getFirst() {
		return state;
	}

	public final Surface getLast() {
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

	private void loadBlock() {
		Item imagexmlblock;

		if (block != null
				&& (imagexmlblock = (Item) NodeList.dataOf(block)) != null) {

			state.effect = listener;
			state.first = imagexmlblock.first;
			state.source = source.root;
			state.load(imagexmlblock.items, context);
		}
		return;
	}
}
