package unnamed;

public final class ResourceEntry {
    public String[] names;
    public ArgSet table;
    public BitBuffer owner;
    public int size;
    public int flags;

    public ResourceEntry(String[] excluded, ArgSet def, BitBuffer undef, int flags) {
        this.names = excluded;
        this.table = def;
        this.owner = undef;
        this.size = this.owner.position;
        this.flags = flags;
    }

    public final void writeChildren(MovieClip2 obj) {
        int num = 0;
        if (this.table != null) {
            num = this.table.count;
        }

        for (int i = 0; i < num; ++i) {
            if (this.table.get(i).hasSymbolName()) {
                obj.putProperty(this.table.get(i).symbolName, this.table.get(i).createFunction(obj), 1);
            }
        }
    }
}
