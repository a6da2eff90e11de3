package unnamed;

public final class CloseWindowTask extends Task
{
    private MovieClip2 clip;

    public CloseWindowTask(final MovieClip2 clip) {
        this.clip = clip;
    }

    public final void run() {
        if (this.clip != null) {
            this.clip.fireLoad();
        }
    }
}
