package unnamed;

// the function definitions of a script block, by index
public final class FunctionDefinitions {
    public int count;
    // the inline strings of the block's code are UTF-8 (an FWS movie of SWF 6 or later: FrameDecoder)
    public boolean utf8;
    private FunctionDefinition[] items = new FunctionDefinition[0];

    public FunctionDefinitions() {
    }

    public final FunctionDefinition get(int index) {
        return items[index];
    }

    /**
     * The array grows to exactly index + 1. count is one past the highest index set, and skipped
     * indices stay null.
     */
    public final void set(int index, FunctionDefinition value) {
        if (index >= items.length) {
            FunctionDefinition[] grown = new FunctionDefinition[index + 1];
            System.arraycopy(items, 0, grown, 0, items.length);
            items = grown;
        }
        items[index] = value;
        if (index >= count) {
            count = index + 1;
        }
    }
}
