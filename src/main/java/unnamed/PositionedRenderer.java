package unnamed;

public class PositionedRenderer {

    private int offsetY;
    private int offsetX;
    public ResourceSource target;

    public PositionedRenderer(ResourceSource other, int x, int y) {

        Assertions.require(other != null, PositionedRenderer.class.getName());

        this.target = other;
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void render(GraphicsSurface target, Rect bounds, Transform transform) {
        Transform offset = new Transform(this.offsetX, this.offsetY, FixedPoint.TWENTY, FixedPoint.TWENTY);
        Transform combined = Transform.multiply(transform, offset);
        TileRenderer.drawTile(target, this.target, bounds, combined);
    }
}
