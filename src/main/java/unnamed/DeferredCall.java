package unnamed;

public final class DeferredCall extends Task {
    private ScriptObject target;
    private String name;

    public DeferredCall(ScriptObject obj, String command) {
        this.target = obj;
        this.name = command;
    }

    public final void run() {
        if (this.target != null) {
            this.target.getValue(this.name, ObjectArray.EMPTY);
        }

    }
}
