/*
 * Lets host code create, read, write, call and delete members of one script object, with every
 * operation holding the Pipeline class lock. Results come back as raw script values, except from
 * newInstance, which wraps the constructed object in a new bridge.
 */
package unnamed;

/*
 * Wrapper for calling into script objects from the host; every call is synchronized.
 */

public final class ScriptBridge {

    public ScriptObject context;

    public ScriptBridge(ScriptObject context) {
        this.context = context;
    }

    public final ScriptBridge newInstance(String constructorName, Object arg) {
        synchronized (Pipeline.class) {
            Object constructor;

            // Returns null when the named property is not a script object, so callers must check
            // before use.
            if ((constructor = this.context.getProperty(constructorName, true)) instanceof ScriptObject) {
                // A null argument means no arguments at all, so null itself cannot be passed.
                FilledArguments array = new FilledArguments(arg != null ? 1 : 0);

                if (arg != null) {
                    array.set(arg, 0);
                }

                return new ScriptBridge(((ScriptObject) constructor).construct(array));

            } else {
                return null;
            }
        }
    }

    public final Object getValue(String entry) {
        synchronized (Pipeline.class) {
            return this.context.getPropertyValue(entry);
        }
    }

    public final void setValue(String entry, Object value) {
        synchronized (Pipeline.class) {
            if (value instanceof ScriptBridge) {
                // Bridges are unwrapped so the script stores the underlying object, not the
                // wrapper.
                value = ((ScriptBridge) value).context;
            }

            this.context.putProperty(entry, value, 1);
        }
    }

    public final Object invoke(String methodName, Object[] args) {

        synchronized (Pipeline.class) {
            // Null args become the shared empty argument list.
            return this.context.callMethod(methodName, args == null ? ObjectArray.EMPTY : new ObjectArray(args, args.length));
        }
    }

    /** Removes the entry from the script object; true if it was there. */
    public final boolean removeValue(String entry) {
        synchronized (Pipeline.class) {
            return this.context.deleteProperty(entry);
        }

    }

    public final long getIdentity() {
        synchronized (Pipeline.class) {
            return (long) this.context.hashCode();
        }

    }
}
