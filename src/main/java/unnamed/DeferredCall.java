/*
 * Task that, when run, calls the named method on the target with no arguments, and does nothing if
 * the target is null.
 */
package unnamed;

public final class DeferredCall extends Task {
    private ScriptObject target;
    private String name;

    public DeferredCall(ScriptObject target, String name) {
        this.target = target;
        this.name = name;
    }

    public final void run() {
        if (this.target != null) {
            this.target.callMethod(this.name, ObjectArray.EMPTY);
        }

    }
}
