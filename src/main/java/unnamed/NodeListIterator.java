package unnamed;

/*
 * Iterator over the values of a NodeList (NodeList.newIterator()). It keeps the
 * list in iteration until release(), so removals meanwhile leave holes it skips.
 */
public abstract class NodeListIterator {

    public abstract void reset(NodeList list);

    public abstract void release();

    public abstract boolean hasNext();

    public abstract Object next();

    /**
     * isDone and isEnded are the same test.
     */
    public final boolean isDone() {
        return !this.hasNext();
    }

    public final boolean isEnded() {
        return !this.hasNext();
    }

    /**
     * Call this when done. Until then the list stays in iteration and keeps the holes left by
     * removals.
     */
    public final void close() {
        this.release();
    }
}
