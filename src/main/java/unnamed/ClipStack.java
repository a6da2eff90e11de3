package unnamed;

public final class ClipStack
{

    private PooledRect head;
    private Rect base;
    
    public ClipStack() {
        this.base = new Rect();
    }
    
    public final void clear() {
        while (this.head != null) {
            final PooledRect top = this.head;
            this.head = this.head.next;
            top.recycle();
        }
        // clear also empties base, so setBase is needed before the next use.
        this.base.makeEmpty();
    }
    
    public final void setBase(final Rect base) {
        this.base.copyFrom(base);
    }
    
    public final void push(final Rect rect) {
        Rect clip;
        clip = new Rect(rect);
        if (this.head != null) {
            // Each pushed clip is cut to the one below it, so the top is the intersection of all
            // clips pushed.
            clip = new Rect(rect.intersect(this.head.clipRect));
        }
        final PooledRect head;
        (head = PooledRect.obtain(this.base, clip)).next = this.head;
        this.head = head;
    }
    
    public final void pop() {
        if (this.head != null) {
            final PooledRect top = this.head;
            this.head = this.head.next;
            top.recycle();
        }
    }
    
    public final Rect current() {
        Rect rect;
        // An empty stack returns a copy of base. Otherwise the top's own rect is returned, not a
        // copy.
        rect = new Rect(this.base);
        if (this.head != null) {
            rect = this.head.clipRect;
        }
        return rect;
    }
}
