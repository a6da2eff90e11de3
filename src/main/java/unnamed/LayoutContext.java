package unnamed;

public final class LayoutContext {
    public ContourDecoder delegate = new ContourDecoder();

    public LayoutContext(ScriptParser parser, BitBuffer tagStream, boolean inSwf) {
        this.delegate = new ContourDecoder(parser, tagStream, inSwf);
    }

    public LayoutContext() {
    }

    public final void process(ExecutionVisitor visitor, Context context, InstructionBuffer buffer) {
        this.delegate.decode(visitor, context, buffer);
    }
}
