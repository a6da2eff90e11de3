package unnamed;

/**
 * Target of ShapeRecords.process. An implementation receives moves, lines, curves and style
 * selections for a shape.
 */
public abstract class ShapeVisitor {

    public abstract void reset();

    public abstract void rectangle(Rect bounds);

    public abstract boolean curveTo();

    public abstract boolean lineTo();

    public abstract boolean setStyles(LineStyleArray lineStyles, FillStyleArray fillStyles);

    public abstract boolean hasNext();

    public abstract boolean horizontalLine(int dx);

    public abstract boolean process(FontCharacter font, int size, int unused, GlyphRun runs, Rect bounds);

    public abstract boolean selectStyles(int lineStyle, int fillStyle0, int fillStyle1);

    public abstract boolean moveTo(int x, int y);

    public abstract boolean verticalLine(int dy);

    public abstract Transform getResult();

}
