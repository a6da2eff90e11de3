package unnamed;

public final class CloseWindowTask extends Task
{
    private SpriteInstance clip;

    public CloseWindowTask(final SpriteInstance clip) {
        this.clip = clip;
    }

    public final void run() {
        if (this.clip != null) {
            this.clip.fireLoad();
        }
    }
}
