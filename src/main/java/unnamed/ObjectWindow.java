package unnamed;

/**
 * A window or view into another {@link ValueStack} beginning at a specific
 * offset. Inherits from {@link ObjectArray} but delegates to a source array
 * with a fixed base index.
 */
public final class ObjectWindow extends ObjectArray {

    private ValueStack source;
    private int offset;

    /**
     * Constructs a window over the given source at a starting offset.
     */
    public ObjectWindow(ValueStack source, int length) {
        super(source.slots, length);
        // The window starts at the stack's current top. With capacity 64 and depth 5 the offset is
        // 59, so get(0) reads slot 59.
        this.offset = source.capacity - source.depth();
        this.source = source;
    }

    /**
     * Sets a value at the given local index, mapped to the base source offset.
     */
    public final void set(Object value, int index) {
        this.items[offset + index] = value;
    }

    /**
     * Gets the local value at the given index. If out of range, returns
     * {@link ScriptOps#UNDEFINED}.
     */
    public final Object get(int index) {
        // Only indices at or past size yield UNDEFINED, and a negative index is not checked.
        return (index < this.size) ? this.items[offset + index] : ScriptOps.UNDEFINED;
    }

    /**
     * Releases the window's length of elements from the source.
     */
    public final void flush() {
        // Removes exactly size entries from the source.
        source.skip(this.size);
    }
}
