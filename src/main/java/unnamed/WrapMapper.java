/*
 * Adds a formatter for the fixed style at position 0 of the source chunk and returns that chunk;
 * dest is unused.
 */
package unnamed;

public final class WrapMapper implements Combiner {

	private final TextStyle wrapped;

	public WrapMapper(TextStyle style) {
		wrapped = style;
	}

	public final Chunk combine(Chunk source, Chunk dest) {
		if (source != null)
			source.add(new TextFormatApplier(wrapped), 0);
		return source;
	}
}
