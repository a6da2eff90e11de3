package unnamed;

public abstract class ShapeVisitor {

    public abstract void reset();

    public abstract void setState(Rect bounds);

    public abstract boolean isEnded();

    public abstract boolean isStarted();

    public abstract boolean accept(LineStyleArray lineStyles, FillStyleArray fillStyles);

    public abstract boolean hasNext();

    public abstract boolean isOpen(int dx);

    public abstract boolean process(FontCharacter font, int size, int unused, GlyphRun runs, Rect bounds);

    public abstract boolean checkRange(int lineStyle, int fillStyle0, int fillStyle1);

    public abstract boolean isCompatible(int x, int y);

    public abstract boolean isValid(int dy);

    public abstract Transform getResult();

}
