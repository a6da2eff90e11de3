/*
 * Declares one operation that takes a source and a destination chunk and returns a chunk.
 */
package unnamed;

public interface Combiner {

    public abstract Chunk combine(Chunk source, Chunk dest);
}
