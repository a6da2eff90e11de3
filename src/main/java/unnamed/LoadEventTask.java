/*
 * Task that, when run, fires the load event of the clip given at construction, and does nothing if
 * that clip is null.
 */
package unnamed;

public final class LoadEventTask extends Task
{
    private SpriteInstance clip;

    public LoadEventTask(final SpriteInstance clip) {
        this.clip = clip;
    }

    public final void run() {
        if (this.clip != null) {
            this.clip.fireLoad();
        }
    }
}
