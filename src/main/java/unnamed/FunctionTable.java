package unnamed;

public final class FunctionTable {
    public FunctionTable(HashedLabel list[], FunctionTable next, ScriptObject val) {
        this.parent = next;
        functions = list;
        owner = val;
    }

    public FunctionTable parent;
    public HashedLabel functions[];
    public ScriptObject owner;
}
