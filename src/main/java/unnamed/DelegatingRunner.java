package unnamed;

public final class DelegatingRunner extends Effect2 {

    public BlockDecoder target;

    public DelegatingRunner(BlockDecoder effect) {
        target = effect;
    }

    public final Rect getRect() {
        return target.attributes;
    }

    public final void applyTo(ExecutionVisitor executor, Rect clip) {
        target.readBlocks(executor);
    }

}
