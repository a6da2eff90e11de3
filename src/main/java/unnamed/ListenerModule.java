package unnamed;

import java.util.Vector;

/**
 * Base of the script-visible native modules (VM, Power, Network,
 * FileReference): keeps their script listener objects and fires events
 * to them.
 */
public abstract class ListenerModule extends NativeClassBase {

    private Vector listeners = new Vector();

    /**
     * Only script objects are kept, and each one at most once. Any other argument is ignored.
     */
    public final void addListener(ObjectArray args) {
        Object listener = args.get(0);
        if (listener instanceof ScriptObject) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.addElement(listener);
                }
            }
        }
    }

    /**
     * Returns Boolean.FALSE when the argument was not registered.
     */
    public final Object removeListener(ObjectArray args) {
        boolean removed;
        synchronized (this.listeners) {
            removed = this.listeners.removeElement(args.get(0));
        }
        return removed ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Calls the method named event on every listener. It may be called from
     * any thread: ScriptBridge takes the player lock.
     */
    public final void fireEvent(String event, Object[] args) {
        Object[] targets;
        // The list is copied under the lock and the listeners are called outside it. Other threads
        // are therefore not blocked by listener code, and a listener that adds or removes
        // listeners during the event does not change this loop. Such changes apply from the next
        // event.
        synchronized (this.listeners) {
            targets = new Object[this.listeners.size()];
            this.listeners.copyInto(targets);
        }
        for (int i = 0; i < targets.length; ++i) {
            new ScriptBridge((ScriptObject) targets[i]).invoke(event, args);
        }
    }
}
