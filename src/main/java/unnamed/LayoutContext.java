package unnamed;

public final class LayoutContext {
    public ContourDecoder decoder = new ContourDecoder();

    public LayoutContext(ScriptParser parser, BitBuffer tagStream, boolean hasAlpha) {
        this.decoder = new ContourDecoder(parser, tagStream, hasAlpha);
    }

    public LayoutContext() {
    }

    public final void process(ExecutionVisitor visitor, Context lineStyles, InstructionBuffer fillStyles) {
        this.decoder.decode(visitor, lineStyles, fillStyles);
    }
}
