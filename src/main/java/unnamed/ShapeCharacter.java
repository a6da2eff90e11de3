package unnamed;

/**
 * A shape character (DefineShape, DefineShape2, DefineShape3): its bounds,
 * its fill and line style arrays, and its shape records, decoded on demand
 * by the visitor of a {@link ShapePainter}.
 */
public final class ShapeCharacter extends Element {

    /** The shape records, read by a ContourDecoder. */
    public ShapeRecords records;
    /** The line style array. */
    public LineStyleArray lineStyles;
    /** The fill style array. */
    public FillStyleArray fillStyles;
    private ShapePainter painter;

    public ShapeCharacter() {
    }

    /**
     * The reads follow the tag layout: bounds, fill styles, line styles, then the records. The
     * painter is created once per character.
     */
    public final Element readFrom(SwfTagReader reader, MovieDefinition parser) {
        super.readFrom(reader, parser);
        // DefineShape3 colours carry an alpha byte
        boolean alpha = reader.code == 32;
        // attributes holds the shape bounds, which ShapePainter.getRect returns.
        this.attributes.readFrom(reader);
        this.fillStyles = new FillStyleArray(0);
        this.fillStyles.read(reader, parser, alpha);
        this.lineStyles = new LineStyleArray(0);
        this.lineStyles.read(reader, alpha);
        this.records = new ShapeRecords(parser, reader, alpha);
        this.painter = new ShapePainter(this);
        return this;
    }

    /**
     * Every placement draws through the same painter.
     */
    public final void onBind(RenderSink sink, PooledState state) {
        sink.drawItem(state, this.painter);
    }
}
