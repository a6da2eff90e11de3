/*
 * Draws a resource tile at a fixed offset by combining the caller's transform with an offset
 * transform before handing both to TileRenderer.
 */
package unnamed;

public class PositionedRenderer {

    private int offsetY;
    private int offsetX;
    public ResourceSource source;

    public PositionedRenderer(ResourceSource texture, int x, int y) {

        // A null texture fails this assertion at construction.
        Assertions.require(texture != null, PositionedRenderer.class.getName());

        this.source = texture;
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void render(GraphicsSurface target, Rect bounds, Transform transform) {
        Transform offset = new Transform(this.offsetX, this.offsetY, FixedPoint.TWENTY, FixedPoint.TWENTY);
        Transform combined = Transform.multiply(transform, offset);
        TileRenderer.drawTile(target, this.source, bounds, combined);
    }
}
