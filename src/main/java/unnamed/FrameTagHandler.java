package unnamed;

/**
 * A shape character (DefineShape, DefineShape2, DefineShape3): its bounds,
 * its fill and line style arrays, and its shape records, decoded on demand
 * by the visitor of a {@link LayerPainter}.
 */
public final class FrameTagHandler extends Element {

    /** The shape records, read by a ContourDecoder. */
    public LayoutContext effect;
    /** The line style array. */
    public Context x;
    /** The fill style array. */
    public InstructionBuffer y;
    private LayerPainter painter;

    public FrameTagHandler() {
    }

    public final Element readFrom(ActionHeaderReader reader, ScriptParser parser) {
        super.readFrom(reader, parser);
        // DefineShape3 colours carry an alpha byte
        boolean alpha = reader.code == 32;
        this.attributes.readFrom(reader);
        this.y = new InstructionBuffer(0);
        this.y.read(reader, parser, alpha);
        this.x = new Context(0);
        this.x.read(reader, alpha);
        this.effect = new LayoutContext(parser, reader, alpha);
        this.painter = new LayerPainter(this);
        return this;
    }

    public final void onBind(Canvas2 canvas, PooledState state) {
        canvas.drawItem(state, this.painter);
    }
}
