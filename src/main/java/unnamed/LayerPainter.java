package unnamed;

/**
 * Effect2 that draws the effect of a FrameTagHandler at its position
 * 
 */

public final class LayerPainter extends Effect2 {
		   public FrameTagHandler source;
		   public LayerPainter(FrameTagHandler source) {
				this.source = source;
		   }

		   public final void applyTo(ExecutionVisitor visitor, Rect view) {
				source.records.process(visitor, source.lineStyles, source.fillStyles);
		   }

		   public final Rect getRect() {
    return source.attributes;
		   }

}
