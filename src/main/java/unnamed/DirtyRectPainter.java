package unnamed;

public final class DirtyRectPainter
{

    private RegionTracker tracker;
    private Rect bounds;
    private Rect clipBounds;
    private boolean dirty;
    private GraphicsSurface surface;
    private ClipStack clipStack;
    private int maskDepth;
    private RegionTracker cache;
    
    public DirtyRectPainter() {
        this.bounds = new Rect();
        this.clipBounds = new Rect();
        this.clipStack = new ClipStack();
        this.cache = new RegionTracker();
    }
    
    public final void reset() {
        this.bounds.makeEmpty();
        this.clipBounds.makeEmpty();
        this.dirty = false;
        this.surface = null;
        this.clipStack.clear();
        this.maskDepth = 0;
        this.cache.reset();
    }
    
    public final void begin(final PooledState pooledState, final SpriteNode node) {
        this.maskDepth = 0;
        this.tracker = node.region;
        this.dirty = pooledState.isActive();
        final Rect clipBounds = node.getClipBounds();
        // An active state rounds the clip outward to whole pixels and an inactive one inward.
        if (this.dirty) {
            this.bounds = IntMath.roundOut(clipBounds);
        }
        else {
            this.bounds = IntMath.roundIn(clipBounds);
        }
        this.clipBounds = clipBounds;
        this.surface = node.sprite;
        this.clipStack.setBase(clipBounds);
    }
    
    public final void end() {
        // render relies on tracker, so it must be called only between begin and end.
        this.tracker = null;
    }
    
    public final void render(final DrawCommand drawCommand) {
        // Nothing is drawn while any mask is open. The command is recycled either way and must not
        // be used after this call.
        if (this.maskDepth == 0 && drawCommand.canDraw() == 1) {
            this.drawPending(drawCommand);
        }
        drawCommand.recycle();
    }
    
    public final void beginMask() {
        ++this.maskDepth;
    }
    
    public final void endMask() {
        --this.maskDepth;
    }
    
    public final boolean isDrawingMask() {
        if (this.maskDepth > 0) {
            return true;
        }
        return false;
    }
    
    public final void pushClip(final Rect rect) {
        this.clipStack.push(rect);
    }
    
    public final void popClip() {
        this.clipStack.pop();
    }
    
    private void drawPending(final DrawCommand drawCommand) {
        final Rect current = this.clipStack.current();
        final NodeList dirtyList = this.tracker.dirtyList;
        ListNode listNode = dirtyList.head;
        while (listNode != null) {
            final Rect dirty = (Rect)listNode.value;
            // The command draws once per dirty rectangle, clipped to that rectangle's overlap with
            // the top of the clip stack.
            listNode = NodeList.advance(listNode);
            final Rect clip = IntMath.roundIn(dirty.intersect(current));
            drawCommand.draw(this.surface, clip);
        }
    }
}
