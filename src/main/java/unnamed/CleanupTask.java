package unnamed;

/**
 * Task that invokes the unload and removal handlers of a {@link MovieClip2}.
 */
public final class CleanupTask extends Task {

    private MovieClip2 target;

    /**
     * Creates a cleanup task for the specified movie clip.
     *
     * @param clip the movie clip to unload and remove
     */
    public CleanupTask(MovieClip2 clip) {
        target = clip;
    }

    /**
     * Executes the unload and removal handlers for the associated movie clip,
     * if there is one.
     */
    public final void run() {
        if (target != null) {
            target.fireUnloadAndRemove();
        }
    }
}
