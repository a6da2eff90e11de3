package unnamed;

// the element type of Combiner
public abstract class Chunk {

    public abstract Chunk lookup(String name, ParagraphFormatRef paragraphFormat, StyleSource style);

    /**
     * Both members are abstract; Chunk holds no state of its own.
     */
    public abstract void add(TextFormatApplier handler, int index);
}
