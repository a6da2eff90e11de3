/*
 * Links an array of function labels to the object that owns them and to a parent table, forming a
 * chain.
 */
package unnamed;

public final class FunctionTable {
    public FunctionTable(HashedLabel functions[], FunctionTable parent, ScriptObject owner) {
        this.parent = parent;
        this.functions = functions;
        this.owner = owner;
    }

    public FunctionTable parent;
    public HashedLabel functions[];
    public ScriptObject owner;
}
