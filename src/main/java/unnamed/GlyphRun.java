package unnamed;

// one laid-out run of text (pooled); runs are linked through next
public final class GlyphRun {
    public GlyphRun next;
    public String text;
    // first character and character count of the run in text
    public int offset;
    public int length;
    // bounds of the run in twips
    public Rect bounds = new Rect();
    // pixel position of the run on the surface (device-font drawing)
    public int x;
    public int y;
    // bit 1: needs drawing; bit 2: no background rectangle
    public int flags;
    // colour
    public int color;

    private static GlyphRun pool;
    private static int poolSize;

    private GlyphRun() {
    }

    /**
     * The pool is a stack linked through next. A run taken from it keeps every field but text,
     * flags and next from its last use.
     */
    public static GlyphRun obtain() {
        GlyphRun run;
        if (pool == null) {
            run = new GlyphRun();
        } else {
            run = pool;
            pool = run.next;
            --poolSize;
            run.next = null;
        }
        return run;
    }

    /**
     * A run must not be recycled twice while it is pooled, or the chain loops. Past
     * AppConfig.poolLimit runs are dropped.
     */
    public final void recycle() {
        this.text = null;
        this.flags = 0;
        if (poolSize < AppConfig.poolLimit) {
            this.next = pool;
            pool = this;
            ++poolSize;
        }
    }
}
