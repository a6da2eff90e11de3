package unnamed;

public final class WrapMapper implements Combiner {

	private final TextStyle wrapped;

	public WrapMapper(TextStyle recordstorage) {
		wrapped = recordstorage;
	}

	public final Chunk combine(Chunk xmlsource, Chunk xmlsource1) {
		if (xmlsource != null)
			xmlsource.add(new ActionHandler(wrapped), 0);
		return xmlsource;
	}
}
