package unnamed;

public final class PooledCell extends Effect2 {

    private PaintState context;
    public Rect bounds;
    private Attributes2 owner2;
    public Location head;
    private static PooledCell pool;
    private static int poolSize;
    public PooledCell nextInPool;

    private PooledCell(Location text, Attributes2 ts, PaintState gs) {
        bounds = new Rect();
        head = text;
        owner2 = ts;
        context = gs;
    }

    public final void recycle() {
        if (poolSize < AppConfig.maxRetries) {
            nextInPool = pool;
            pool = this;
            operation = null;
            ++poolSize;

            while (head != null) {
                Location next = head.next;

                head.recycle();
                head = next;
            }
        }
    }

    public final void applyTo(ExecutionVisitor vis, Rect clipRt) {
        if (context.isClipped()) {
            // clipping turned on
            renderWithClip(vis, clipRt);
        } else {
            renderSimple(vis);
        }
    }

    public final Rect getRect() {
        return bounds;
    }

    private void renderWithClip(ExecutionVisitor peer, Rect matrix) {
        Location text = head;
        BitmapFont font = owner2.getFont();
        int defaultColor = owner2.size;
        Context dummyContext = new Context(0);
        InstructionBuffer marker;

        (marker = new InstructionBuffer(1)).appendInt(0);

        while (text != null) {

            if (((text.flags & 2) == 0) && (matrix.intersects(text.bounds))) {
                peer.accept(dummyContext, marker);
                peer.checkRange(0, 0, 1);
                peer.setState(text.bounds);
            }

            InstructionBuffer colorCmd;

            (colorCmd = new InstructionBuffer(1)).appendInt(text.color);
            peer.accept(new Context(0), colorCmd);
            peer.hasNext();
            font.drawText(text.text, peer, colorCmd, defaultColor, text.bounds.left, text.bounds.top);
            peer.hasNext();
            text = text.next;
        }
    }

    private void renderSimple(ExecutionVisitor vis) {
        Location textList = head;
        int docID = context.mode;
        BitmapFont font = owner2.getFontFor(false, docID);
        int index = owner2.getIndex(docID);
        Location text = head;

        while (text != null) {

            if (bounds.intersects(text.bounds)) {
                text.flags |= 1;
            }

            text = text.next;
        }

        vis.process(font, index, 0, textList, bounds);
    }

    public final boolean sharesOwner(PooledCell bw2) {
        if (owner2 == bw2.owner2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasOwner(Attributes2 ts) {
        if (owner2 == ts) {
            return true;
        } else {
            return false;
        }
    }

    public static PooledCell obtain(Location text, Attributes2 ts, PaintState gs) {
        PooledCell inst;

        if (pool != null) {
            --poolSize;
            inst = pool;
            pool = inst.nextInPool;
            inst.bounds.makeEmpty();
            inst.owner2 = ts;
            inst.context = gs;
            inst.head = text;
            inst.nextInPool = null;
        } else {
            return new PooledCell(text, ts, gs);
        }

        return inst;
    }
}
