package unnamed;

/**
 * An idle callback registered by setIdle(function) or setIdle(object, "method"):
 * the key of its id in the {@link ActionScheduler}, and a listener of the Scene
 * that calls it every frame until clearIdle releases the id.
 */
public final class IdleTask extends Condition implements PlaybackListener {
    private ScriptObject target;
    private String name;

    public IdleTask(ScriptObject target, String name) {
        this.target = target;
        this.name = name;
    }

    public final boolean isTrue() {
        return false;
    }

    public final void onAdded(int frameDelay) {
    }

    public final void onFrame(long now) {
        // The task removes itself on the first frame after the scheduler stops holding it.
        if (!ActionScheduler.getInstance().holds(this)) {
            Kernel.getScene().removeListener(this);
        } else if (this.target.getTypeId() == 3) {
            this.target.callWith(Kernel.getSession(), ObjectArray.EMPTY);
        } else {
            this.target.callMethod(this.name, ObjectArray.EMPTY);
        }
    }
}
