package unnamed;

/*
 * Kind-2 leaf of the text Operand tree: a run of characters in one character format.
 */
public final class StyleOperand extends Operand {

    public StyleSource source;
    private int size;

    public StyleOperand(StyleSource source, int size) {
        this.source = source;
        this.size = size;
    }

    public final int getSize() {
        return this.size;
    }

    /**
     * A leaf has no children, so any index inside the run yields the run itself. An index outside
     * it yields null.
     */
    public final Operand at(int index) {
        return index >= 0 && index < this.size ? this : null;
    }

    public final Operand copy() {
        return new StyleOperand(this.source, this.size);
    }

    public final boolean canMerge(Operand other) {
        // Runs merge only when they share the same StyleSource instance, not merely equal formats.
        return other instanceof StyleOperand && ((StyleOperand) other).source == this.source;
    }

    public final boolean canCover(Operand other) {
        return this.canMerge(other) && other.size() <= this.size;
    }

    public final boolean accepts(ValueFilter filter, int slot) {
        // slot is ignored. The filter always sees kind 2.
        return filter.accept(this, 2);
    }

    public final boolean acceptsRange(TextFormatApplier handler, int slot) {
        return handler.applyTo(this, 2);
    }

    public final int size() {
        return this.size;
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }
}
