package unnamed;

/*
 * Kind-1 leaf of the text Operand tree: a paragraph in one paragraph format.
 * It is visited after the runs of its paragraph.
 */
public final class ParagraphOperand extends Operand {

    public ParagraphFormatRef source;
    private int size;

    public ParagraphOperand(ParagraphFormatRef source, int size) {
        this.source = source;
        this.size = size;
    }

    /**
     * Any index in [0, size) yields this leaf itself; an index outside, or any index when size is
     * 0, yields null.
     */
    public final Operand at(int index) {
        return index >= 0 && index < this.size ? this : null;
    }

    public final Operand copy() {
        return new ParagraphOperand(this.source, this.size);
    }

    /**
     * Formats are compared by identity, so two equal but distinct ParagraphFormatRef objects never
     * merge.
     */
    public final boolean canMerge(Operand other) {
        return other instanceof ParagraphOperand && ((ParagraphOperand) other).source == this.source;
    }

    /**
     * Covers only a mergeable paragraph no longer than this one.
     */
    public final boolean canCover(Operand other) {
        return this.canMerge(other) && other.size() <= this.size;
    }

    /**
     * The slot is ignored; a paragraph always reports kind 1.
     */
    public final boolean accepts(ValueFilter filter, int slot) {
        return filter.accept(this, 1);
    }

    public final boolean acceptsRange(TextFormatApplier handler, int slot) {
        return handler.applyTo(this, 1);
    }

    public final int size() {
        return this.size;
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }
}
