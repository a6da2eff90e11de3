package unnamed;

/*
 * The line breaker's current item (a word, a run of white space or a line
 * break) inside the current run of a ParseCursor block.
 */
public final class CursorState extends Surface {

    public FieldFormatRef scope;
    // offset of the current item in the block
    public int count;
    public Caret caret;
    public StyleSource first;
    public ParagraphFormatRef source;

    private String text = "";
    private FieldSelection context;
    private int pos;
    private int end;
    private boolean dirty;
    private final TextSize metrics = new TextSize();

    public CursorState() {
    }

    public final void load(String text, FieldSelection context) {
        this.text = text;
        this.context = context;
        this.pos = 0;
        // Finds where the first item ends. count is not reset here.
        this.end = this.itemEnd(0);
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    // no item is left in the run
    public final boolean isDone() {
        return this.pos >= this.text.length();
    }

    // steps to the next item; false when the run is exhausted
    public final boolean isLoaded() {
        // Moves count past the rest of the current item, so it stays the block offset of the new
        // item.
        this.count += this.end - this.pos;
        this.pos = this.end;
        if (this.pos >= this.text.length()) {
            return false;
        }
        this.end = this.itemEnd(this.pos);
        return true;
    }

    // the number of characters of the current item that fit width
    public final int countOf(int width) {
        int n = 0;
        // Measures ever longer prefixes from pos. The result is 0 when even the first character is
        // wider than width.
        while (this.pos + n < this.end && this.measure(this.pos, this.pos + n + 1) <= width) {
            ++n;
        }
        return n;
    }

    public final boolean contains(int offset) {
        // offset is in block coordinates, the same as count.
        return offset >= this.count && offset < this.count + (this.end - this.pos);
    }

    public final void paint(TextLayout pass, int x, int y, int width, int height, boolean clipped, boolean transparent) {
        CharFormat style = this.first.getFormat();
        GlyphRun run = GlyphRun.obtain();
        run.text = this.text.substring(this.pos, this.end);
        run.offset = 0;
        run.length = this.end - this.pos;
        // The bounds are copied from a new Rect; the run keeps no reference to it.
        run.bounds.copyFrom(new Rect(x, y, x + width, y + height));
        run.color = style.color;
        if (transparent) {
            run.flags |= 2;
        }
        pass.add(run, style, this.scope.getFormat());
    }

    public final Rect getLayer() {
        int width = this.measure(this.pos, this.end);
        // The height comes from the metrics filled by the measure call just above.
        return new Rect(0, 0, width, this.metrics.height);
    }

    public final ParagraphFormatRef createState() {
        return this.source;
    }

    // 2 = white space, 4 = line break, 8 = first item after a new block
    public final int getIndex() {
        int flags = this.dirty ? 8 : 0;
        if (this.pos < this.end) {
            char c = this.text.charAt(this.pos);
            // '\r' and '\n' are one item each, so "\r\n" is two line breaks.
            if (c == '\n' || c == '\r') {
                flags |= 4;
            } else if (TextUtils.isWhitespace(c)) {
                flags |= 2;
            }
        }
        return flags;
    }

    // the cost of the item: its character count
    public final int getFlags() {
        return this.end - this.pos;
    }

    // the ascent of the item's font
    public final int getOffset() {
        CharFormat style = this.first.getFormat();
        FontCharacter font = style.getFontFor(this.scope.getFormat().usesOutlines(), FixedPoint.ONE);
        return font != null ? font.getAscent(style.size) : 0;
    }

    private int itemEnd(int start) {
        int len = this.text.length();
        // A start at or past the end gives an empty item.
        if (start >= len) {
            return len;
        }
        char c = this.text.charAt(start);
        if (c == '\n' || c == '\r') {
            return start + 1;
        }
        boolean space = TextUtils.isWhitespace(c);
        int i = start + 1;
        while (i < len) {
            char next = this.text.charAt(i);
            // An item is a run of all white space or all non-white-space characters, and any line
            // break ends it. Example: "ab  c\n" gives "ab", "  ", "c", "\n".
            if (next == '\n' || next == '\r' || TextUtils.isWhitespace(next) != space) {
                break;
            }
            ++i;
        }
        return i;
    }

    private int measure(int start, int end) {
        CharFormat style = this.first.getFormat();
        FontCharacter font = style.getFontFor(this.scope.getFormat().usesOutlines(), FixedPoint.ONE);
        // Reset first, so a missing font measures 0 wide and 0 high.
        this.metrics.width = 0;
        this.metrics.height = 0;
        if (font != null) {
            font.measure(this.text, start, end - start, style.size, this.metrics);
        }
        return this.metrics.width;
    }
}
