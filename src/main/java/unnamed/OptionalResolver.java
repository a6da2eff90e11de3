package unnamed;

/**
 * Returns the style looked up by name in the optional style when it yields
 * one; otherwise the required style is returned.
 */
public final class OptionalResolver implements Combiner {

    private final String name;
    private final ParagraphFormatRef first;
    private final StyleSource second;

    public OptionalResolver(final String name,
            final ParagraphFormatRef first, final StyleSource second) {
        this.name = name;
        this.first = first;
        this.second = second;
    }

    public final Chunk combine(final Chunk required, final Chunk optional) {
        Chunk result = required;
        Chunk optionalStyle;
        if (optional != null
                && (optionalStyle = optional.lookup(this.name, this.first, this.second)) != null) {
            result = optionalStyle;
        }
        return result;
    }
}
