package unnamed;

public final class ShapeRecords {
    /**
     * Initialised so the decoder is never null. The reading constructor replaces it.
     */
    public ContourDecoder decoder = new ContourDecoder();

    public ShapeRecords(MovieDefinition parser, BitBuffer tagStream, boolean hasAlpha) {
        this.decoder = new ContourDecoder(parser, tagStream, hasAlpha);
    }

    public ShapeRecords() {
    }

    public final void process(ShapeVisitor visitor, LineStyleArray lineStyles, FillStyleArray fillStyles) {
        this.decoder.decode(visitor, lineStyles, fillStyles);
    }
}
