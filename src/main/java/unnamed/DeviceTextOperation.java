package unnamed;

// draws text runs with the device font
public final class DeviceTextOperation extends Operation {
    private FontCharacter font;
    private int size;
    private GlyphRun runs;

    public DeviceTextOperation(FontCharacter font, int size, int unused, GlyphRun runs, Rect bounds) {
        this.font = font;
        this.size = size;
        this.runs = runs;
    }

    public final void apply(GraphicsSurface dest, Rect clip, Transform xform, ColorTransform colorTransform) {
        // Each run's bounds are mapped to pixels and its top-left recorded. Bit 1 is set on runs
        // that touch the clip and is never cleared here, so it persists across calls.
        for (GlyphRun run = this.runs; run != null; run = run.next) {
            Rect position = IntMath.twipsToPixelRect(xform.mapRect(run.bounds));
            run.x = position.left;
            run.y = position.top;
            if (clip.intersects(position)) {
                run.flags |= 1;
            }
        }

        this.font.renderGlyph(dest, this.runs, this.size, clip);
    }

    // device text cannot be rotated
    public final boolean accepts(Transform xform) {
        return !xform.isRotated();
    }
}
