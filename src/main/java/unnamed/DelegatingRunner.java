package unnamed;

public final class DelegatingRunner extends Effect2 {

    public BlockDecoder block;

    public DelegatingRunner(BlockDecoder textBlock) {
        block = textBlock;
    }

    public final Rect getRect() {
        return block.attributes;
    }

    public final void applyTo(ExecutionVisitor executor, Rect clip) {
        block.readBlocks(executor);
    }

}
