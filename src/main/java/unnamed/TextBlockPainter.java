package unnamed;

public final class TextBlockPainter extends Drawable {

    public StaticText block;

    public TextBlockPainter(StaticText textBlock) {
        block = textBlock;
    }

    public final Rect getRect() {
        // Returns the block's own Rect, so changes to it affect the block.
        return block.attributes;
    }

    public final void applyTo(ShapeVisitor executor, Rect clip) {
        // clip is not used; the whole block is read into the executor.
        block.readBlocks(executor);
    }

}
