package unnamed;

/**
 * A shape character (DefineShape, DefineShape2, DefineShape3): its bounds,
 * its fill and line style arrays, and its shape records, decoded on demand
 * by the visitor of a {@link LayerPainter}.
 */
public final class FrameTagHandler extends Element {

    /** The shape records, read by a ContourDecoder. */
    public LayoutContext records;
    /** The line style array. */
    public Context lineStyles;
    /** The fill style array. */
    public InstructionBuffer fillStyles;
    private LayerPainter painter;

    public FrameTagHandler() {
    }

    public final Element readFrom(ActionHeaderReader reader, ScriptParser parser) {
        super.readFrom(reader, parser);
        // DefineShape3 colours carry an alpha byte
        boolean alpha = reader.code == 32;
        this.attributes.readFrom(reader);
        this.fillStyles = new InstructionBuffer(0);
        this.fillStyles.read(reader, parser, alpha);
        this.lineStyles = new Context(0);
        this.lineStyles.read(reader, alpha);
        this.records = new LayoutContext(parser, reader, alpha);
        this.painter = new LayerPainter(this);
        return this;
    }

    public final void onBind(Canvas2 canvas, PooledState state) {
        canvas.drawItem(state, this.painter);
    }
}
