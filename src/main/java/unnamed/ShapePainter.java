package unnamed;

/**
 * Drawable that draws the shape records of a ShapeCharacter at its position
 * 
 */

public final class ShapePainter extends Drawable {
		   public ShapeCharacter source;
		   public ShapePainter(ShapeCharacter source) {
				this.source = source;
		   }

		   /**
		    * view is not consulted. The records are decoded in full on every call.
		    */
		   public final void applyTo(ShapeVisitor visitor, Rect view) {
				source.records.process(visitor, source.lineStyles, source.fillStyles);
		   }

		   /**
		    * The bounds read by ShapeCharacter.
		    */
		   public final Rect getRect() {
    return source.attributes;
		   }

}
