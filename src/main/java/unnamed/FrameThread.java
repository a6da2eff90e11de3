/*
 * Background loop that paces frames. Each pass sleeps for what remains of frameDelay unless the
 * dispatcher has queued work, then dispatches one queued item; if none was dispatched it asks the
 * owner to update, and it refreshes the canvas either way. owner must be set before start, and
 * frameDelay begins at Long.MAX_VALUE until a real delay is assigned.
 */
package unnamed;

public final class FrameThread extends Thread
{

    private volatile boolean running;
    public long frameDelay;
    public NavigationController owner;
    
    public FrameThread() {
        this.running = false;
        this.frameDelay = Long.MAX_VALUE;
    }
    
    public final void run() {
        final PriorityDispatcher dispatcher = this.owner.loader.dispatcher;
        final PlayerCanvas view = this.owner.getDocument();
        long currentTimeMillis = System.currentTimeMillis();
        while (this.running) {
            final long elapsed = System.currentTimeMillis() - currentTimeMillis;
            // For example, with frameDelay 50 and 20 ms already spent, the loop sleeps 30 ms;
            // queued work skips the sleep entirely.
            if (!dispatcher.hasQueued() && elapsed < this.frameDelay) {
                try {
                    sleep(this.frameDelay - elapsed);
                }
                catch (InterruptedException ex) {}
            }
            currentTimeMillis = System.currentTimeMillis();
            if (!dispatcher.dispatchNext()) {
                this.owner.updateIfLoaded();
            }
            view.refresh();
        }
    }
    
    /**
     * running is set before the thread starts so the loop condition holds on its first check; a
     * call while the thread is alive only sets the flag again.
     */
    public final void start() {
        this.running = true;
        if (!this.isAlive()) {
            super.start();
        }
    }
    
    public final void requestStop() {
        this.running = false;
    }
}
