/*
 * Bundles a block of script code with its name list and function table, and defines the table's
 * named functions on a sprite instance.
 */
package unnamed;

public final class ActionBlock {
    public String[] names;
    public FunctionDefinitions table;
    public BitBuffer code;
    public int start;
    public int length;

    public ActionBlock(String[] names, FunctionDefinitions table, BitBuffer code, int length) {
        this.names = names;
        this.table = table;
        this.code = code;
        // Start is the buffer's position at construction time.
        this.start = this.code.position;
        this.length = length;
    }

    public final void defineFunctions(SpriteInstance clip) {
        int count = 0;
        // A null table means no functions are defined.
        if (this.table != null) {
            count = this.table.count;
        }

        for (int i = 0; i < count; ++i) {
            if (this.table.get(i).hasSymbolName()) {
                clip.putProperty(this.table.get(i).symbolName, this.table.get(i).createFunction(clip), 1);
            }
        }
    }
}
