package unnamed;

// the laid-out text of a field: cells of runs sharing one character format
public final class TextLayout {
    /**
     * Compared in diff: a changed scroll makes the whole old and new area dirty.
     */
    private int scroll;
    /**
     * Only the first count slots hold cells; the array starts at four and doubles when full.
     */
    private PooledCell[] cells = new PooledCell[4];
    private int count;

    public TextLayout(int scroll) {
        this.scroll = scroll;
    }

    // adds a run; runs of one format that follow each other share a cell
    public final void add(GlyphRun run, CharFormat format, FieldFormat field) {
        PooledCell cell;
        // Only the last cell is checked, so a format that comes back after another format starts a
        // new cell.
        if (this.count > 0 && (cell = this.cells[this.count - 1]).hasFormat(format)) {
            GlyphRun last = cell.head;
            while (last.next != null) {
                last = last.next;
            }
            last.next = run;
        } else {
            cell = PooledCell.obtain(run, format, field);
            if (this.count == this.cells.length) {
                PooledCell[] grown = new PooledCell[this.count * 2];
                System.arraycopy(this.cells, 0, grown, 0, this.count);
                this.cells = grown;
            }
            this.cells[this.count++] = cell;
        }
        // Cleared after linking so the run ends its chain, whether it was appended or heads a new
        // cell.
        run.next = null;
        cell.bounds.expandToInclude(run.bounds);
    }

    public final void draw(RenderSink sink, PooledState state) {
        for (int i = 0; i < this.count; ++i) {
            sink.drawItem(state, this.cells[i]);
        }
    }

    public final void paint(RenderSink sink, PooledState state) {
        this.draw(sink, state);
    }

    public final Rect getBounds() {
        Rect bounds = new Rect();
        for (int i = 0; i < this.count; ++i) {
            bounds.expandToInclude(this.cells[i].bounds);
        }
        return bounds;
    }

    // the region that differs between old and this pass
    public final Rect diff(TextLayout old) {
        if (old.scroll != this.scroll) {
            return this.getBounds().union(old.getBounds());
        }
        Rect changed = new Rect();
        int max = IntMath.max(this.count, old.count);
        // Cells are matched by index. A cell present in only one pass dirties its whole bounds.
        for (int i = 0; i < max; ++i) {
            PooledCell cell = i < this.count ? this.cells[i] : null;
            PooledCell before = i < old.count ? old.cells[i] : null;
            if (cell != null && before != null && same(cell, before)) {
                continue;
            }
            if (cell != null) {
                changed.expandToInclude(cell.bounds);
            }
            if (before != null) {
                changed.expandToInclude(before.bounds);
            }
        }
        return changed;
    }

    /**
     * Recycles every cell and nulls its slot, so this layout holds no pooled cells afterwards.
     */
    public final void release() {
        for (int i = 0; i < this.count; ++i) {
            this.cells[i].recycle();
            this.cells[i] = null;
        }
        this.count = 0;
    }

    private static boolean same(PooledCell cell, PooledCell other) {
        if (!cell.sharesFormat(other) || !sameRect(cell.bounds, other.bounds)) {
            return false;
        }
        GlyphRun a = cell.head;
        GlyphRun b = other.head;
        while (a != null && b != null) {
            if (!sameRect(a.bounds, b.bounds) || a.color != b.color || a.length != b.length
                    || !a.text.regionMatches(false, a.offset, b.text, b.offset, a.length)) {
                return false;
            }
            a = a.next;
            b = b.next;
        }
        // True when both chains ended together; a different run count counts as a change.
        return a == b;
    }

    private static boolean sameRect(Rect a, Rect b) {
        return a.left == b.left && a.top == b.top && a.right == b.right && a.bottom == b.bottom;
    }
}
