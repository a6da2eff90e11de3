package unnamed;

// the function definitions of a script block, by index
public final class FunctionDefinitions {
    public int count;
    // the inline strings of the block's code are UTF-8 (an FWS movie of SWF 6 or later: FrameDecoder)
    public boolean utf8;
    private SymbolTable[] items = new SymbolTable[0];

    public FunctionDefinitions() {
    }

    public final SymbolTable get(int index) {
        return items[index];
    }

    public final void set(int index, SymbolTable value) {
        if (index >= items.length) {
            SymbolTable[] grown = new SymbolTable[index + 1];
            System.arraycopy(items, 0, grown, 0, items.length);
            items = grown;
        }
        items[index] = value;
        if (index >= count) {
            count = index + 1;
        }
    }
}
