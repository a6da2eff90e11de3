package unnamed;

/**
 * Task that invokes the unload and removal handlers of a {@link SpriteInstance}.
 */
public final class CleanupTask extends Task {

    private SpriteInstance target;

    /**
     * Creates a cleanup task for the specified movie clip.
     *
     * @param clip the movie clip to unload and remove
     */
    public CleanupTask(SpriteInstance clip) {
        target = clip;
    }

    /**
     * Executes the unload and removal handlers for the associated movie clip,
     * if there is one.
     */
    public final void run() {
        // With a null clip, the task does nothing when run.
        if (target != null) {
            // Both the unload and the removal handlers run from this one call.
            target.fireUnloadAndRemove();
        }
    }
}
