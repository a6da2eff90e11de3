/*
 * Drawable text cell that holds a linked list of glyph runs together with its character and field
 * formats, and is reused through a static free list. obtain takes a cell from the list or builds a
 * new one, and recycle puts it back while the pool is below AppConfig.cellPoolLimit. applyTo draws
 * the runs either as glyph outlines or as device text, depending on the field format.
 */
package unnamed;

public final class PooledCell extends Drawable {

    private FieldFormat field;
    public Rect bounds;
    private CharFormat format;
    public GlyphRun head;
    /**
     * Head of the free list, linked through nextInPool; poolSize counts the cells in it.
     */
    private static PooledCell pool;
    private static int poolSize;
    public PooledCell nextInPool;

    private PooledCell(GlyphRun text, CharFormat textFormat, FieldFormat fieldFormat) {
        bounds = new Rect();
        head = text;
        format = textFormat;
        field = fieldFormat;
    }

    public final void recycle() {
        // When the pool is full, nothing happens and the cell keeps its runs.
        if (poolSize < AppConfig.cellPoolLimit) {
            nextInPool = pool;
            pool = this;
            operation = null;
            ++poolSize;

            // next is saved before each run is recycled, so the walk does not touch a run after
            // recycling it; head ends as null.
            while (head != null) {
                GlyphRun next = head.next;

                head.recycle();
                head = next;
            }
        }
    }

    public final void applyTo(ShapeVisitor visitor, Rect clip) {
        if (field.usesOutlines()) {
            // embedded font: glyph outlines
            renderOutlines(visitor, clip);
        } else {
            renderDeviceText(visitor);
        }
    }

    public final Rect getRect() {
        return bounds;
    }

    private void renderOutlines(ShapeVisitor visitor, Rect clip) {
        GlyphRun text = head;
        FontCharacter font = format.getFont();
        int size = format.size;
        LineStyleArray dummyContext = new LineStyleArray(0);
        FillStyleArray marker;

        (marker = new FillStyleArray(1)).appendInt(0);

        while (text != null) {

            // A bounds rectangle is drawn only for runs with flag 2 clear that meet the clip. Text
            // is drawn for every run, whatever the clip.
            if (((text.flags & 2) == 0) && (clip.intersects(text.bounds))) {
                visitor.setStyles(dummyContext, marker);
                visitor.selectStyles(0, 0, 1);
                visitor.rectangle(text.bounds);
            }

            FillStyleArray colorCmd;

            (colorCmd = new FillStyleArray(1)).appendInt(text.color);
            visitor.setStyles(new LineStyleArray(0), colorCmd);
            visitor.hasNext();
            font.drawText(text.text, visitor, colorCmd, size, text.bounds.left, text.bounds.top);
            visitor.hasNext();
            text = text.next;
        }
    }

    private void renderDeviceText(ShapeVisitor visitor) {
        GlyphRun textList = head;
        int fontMode = field.mode;
        FontCharacter font = format.getFontFor(false, fontMode);
        int index = format.getScaledSize(fontMode);
        GlyphRun text = head;

        while (text != null) {

            // Flag 1 is set on each run that meets the cell bounds and is never cleared here.
            if (bounds.intersects(text.bounds)) {
                text.flags |= 1;
            }

            text = text.next;
        }

        // The whole run list goes to the visitor in one call, with the font and scaled size chosen
        // by the field's mode.
        visitor.process(font, index, 0, textList, bounds);
    }

    public final boolean sharesFormat(PooledCell other) {
        // Compares CharFormat references, not their contents.
        if (format == other.format) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasFormat(CharFormat textFormat) {
        if (format == textFormat) {
            return true;
        } else {
            return false;
        }
    }

    public static PooledCell obtain(GlyphRun text, CharFormat format, FieldFormat field) {
        PooledCell inst;

        if (pool != null) {
            --poolSize;
            inst = pool;
            pool = inst.nextInPool;
            // A reused cell gets empty bounds and a cleared pool link; its operation was already
            // cleared in recycle.
            inst.bounds.makeEmpty();
            inst.format = format;
            inst.field = field;
            inst.head = text;
            inst.nextInPool = null;
        } else {
            return new PooledCell(text, format, field);
        }

        return inst;
    }
}
