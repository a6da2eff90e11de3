package unnamed;

public final class CloseWindowTask extends Task
{
    private MovieClip2 window;

    public CloseWindowTask(final MovieClip2 window) {
        this.window = window;
    }

    public final void run() {
        if (this.window != null) {
            this.window.fireLoad();
        }
    }
}
