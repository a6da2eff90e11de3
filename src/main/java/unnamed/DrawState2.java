package unnamed;

public final class DrawState2
{

    private RegionTracker stack;
    private Rect bounds;
    private Rect matrix;
    private boolean dirty;
    private GraphicsSurface surface;
    private MatrixStack matrixStack;
    private int depth;
    private RegionTracker cache;
    
    public DrawState2() {
        this.bounds = new Rect();
        this.matrix = new Rect();
        this.matrixStack = new MatrixStack();
        this.cache = new RegionTracker();
    }
    
    public final void reset() {
        this.bounds.makeEmpty();
        this.matrix.makeEmpty();
        this.dirty = false;
        this.surface = null;
        this.matrixStack.clear();
        this.depth = 0;
        this.cache.reset();
    }
    
    public final void begin(final PooledState pooledState, final SpriteNode steam) {
        this.depth = 0;
        this.stack = steam.region;
        this.dirty = pooledState.isActive();
        final Rect clipBounds = steam.getClipBounds();
        if (this.dirty) {
            this.bounds = IntMath.roundOut(clipBounds);
        }
        else {
            this.bounds = IntMath.roundIn(clipBounds);
        }
        this.matrix = clipBounds;
        this.surface = steam.sprite;
        this.matrixStack.applyToBase(clipBounds);
    }
    
    public final void end() {
        this.stack = null;
    }
    
    public final void render(final DrawCommand drawCommand) {
        if (this.depth == 0 && drawCommand.hitTest() == 1) {
            this.drawPending(drawCommand);
        }
        drawCommand.recycle();
    }
    
    public final void pushDepth() {
        ++this.depth;
    }
    
    public final void popDepth() {
        --this.depth;
    }
    
    public final boolean isActive() {
        if (this.depth > 0) {
            return true;
        }
        return false;
    }
    
    public final void pushMatrix(final Rect rect) {
        this.matrixStack.push(rect);
    }
    
    public final void popMatrix() {
        this.matrixStack.pop();
    }
    
    private void drawPending(final DrawCommand drawCommand) {
        final Rect current = this.matrixStack.current();
        final NodeList dirtyList = this.stack.dirtyList;
        ListNode listNode = dirtyList.head;
        while (listNode != null) {
            final Rect rect = (Rect)listNode.value;
            listNode = NodeList.advance(listNode);
            final Rect rect2 = rect;
            Rect rect3;
            final Rect roundIn = IntMath.roundIn(rect3 = rect2.intersect(current));
            drawCommand.draw(this.surface, roundIn);
        }
    }
}
