package unnamed;

/**
 * helper class for tile<br>
 * rendering
 * 
 */

public final class TileRenderer {
  
  /**
   * draws tile image to surface
   * 
   * @param surface  target surface<br>for rendering
   * @param tileSource  original tile<br>definition object
   * @param renderRect  view box<br>(within target surface)
   * @param local  transformation matrix
   */
  public static void drawTile(GraphicsSurface surface, ResourceSource tileSource,
      Rect renderRect, Transform local) {

    // load bitmap
    GraphicsSurface bitmap = tileSource.createTarget();

    // Nothing is drawn when the source yields no bitmap.
    if (bitmap == null) return;

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    Rect localRect = new Rect(0, 0, width, height);
    Rect affectedArea = local.mapRect(localRect);

    // Fit bounding box to tiles
    Rect tiled = IntMath.twipsToPixelRect(affectedArea);
    Rect clipped = renderRect.intersect(tiled);

    if (clipped.isEmpty()) return;

    // These are how far the clip cuts into the bitmap, used as source coordinates.
    int startTileX = clipped.left - tiled.left;
    int startTileY = clipped.top - tiled.top;

    // Limited by both the bitmap left after the offset and the clipped area.
    int visibleWidth = IntMath.min(width - startTileX, 
      clipped.getWidth());

    int visibleHeight = IntMath.min(height - startTileY,
      clipped.getHeight());

    if (visibleWidth > 0 && visibleHeight > 0) {
      // The destination is tiled shifted by the same offset, which lands on clipped's top-left.
      Rect drawRect = tiled.offsetBy(PairPacker.pack(startTileX, startTileY));
      
						surface.drawImage(tileSource.createTarget(), startTileX, startTileY,
							    visibleWidth, visibleHeight,
								 drawRect.left, drawRect.top);
    }
  }
}
