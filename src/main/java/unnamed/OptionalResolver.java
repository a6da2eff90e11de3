package unnamed;

/**
 * Returns the style looked up by name in the optional style when it yields
 * one; otherwise the required style is returned.
 */
public final class OptionalResolver implements Combiner {

    private final String name;
    private final ParagraphFormatRef paragraphFormat;
    private final StyleSource style;

    public OptionalResolver(final String name,
            final ParagraphFormatRef paragraphFormat, final StyleSource style) {
        this.name = name;
        this.paragraphFormat = paragraphFormat;
        this.style = style;
    }

    /**
     * Falls back to required when optional is null or its lookup yields null. required is returned
     * unchanged, even if it is null.
     */
    public final Chunk combine(final Chunk required, final Chunk optional) {
        Chunk result = required;
        Chunk optionalStyle;
        if (optional != null
                && (optionalStyle = optional.lookup(this.name, this.paragraphFormat, this.style)) != null) {
            result = optionalStyle;
        }
        return result;
    }
}
