/*
 * Keeps at most one pending task per event id in a synchronized table, and every task runs on one
 * Timer created on first use. Scheduling an id first cancels that id's earlier task. A one-shot
 * task removes its own table entry before it calls onEvent.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedules numbered events for native modules: after the delay (and then
 * every delay if repeated) the target's onEvent(id) is called.
 */
public final class TimerScheduler {

    private Timer timer;
    private Hashtable tasks = new Hashtable();

    public TimerScheduler() {
    }

    public final synchronized void schedule(final int id, int delay, final NativeClassBase target, final boolean repeat) {
        this.cancel(id);
        if (this.timer == null) {
            this.timer = new Timer();
        }
        final Integer key = new Integer(id);
        TimerTask task = new TimerTask() {
            public final void run() {
                if (!repeat) {
                    TimerScheduler.this.done(key, this);
                }
                target.onEvent(id);
            }
        };
        this.tasks.put(key, task);
        if (repeat) {
            this.timer.schedule(task, delay, delay);
        } else {
            this.timer.schedule(task, delay);
        }
    }

    public final synchronized void cancel(int id) {
        TimerTask task = (TimerTask) this.tasks.remove(new Integer(id));
        if (task != null) {
            task.cancel();
        }
    }

    private synchronized void done(Integer key, TimerTask task) {
        // The identity check keeps a finished task from removing a newer task that was scheduled
        // for the same id in the meantime.
        if (this.tasks.get(key) == task) {
            this.tasks.remove(key);
        }
    }
}
