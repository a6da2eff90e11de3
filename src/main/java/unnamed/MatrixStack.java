package unnamed;

public final class MatrixStack
{

    private PooledRect head;
    private Rect matrix;
    
    public MatrixStack() {
        this.matrix = new Rect();
    }
    
    public final void clear() {
        while (this.head != null) {
            final PooledRect next = this.head;
            this.head = this.head.next;
            next.recycle();
        }
        this.matrix.makeEmpty();
    }
    
    public final void applyToBase(final Rect matrix) {
        this.matrix.copyFrom(matrix);
    }
    
    public final void push(final Rect rect) {
        Rect rect2;
        rect2 = new Rect(rect);
        if (this.head != null) {
            rect2 = new Rect(rect.intersect(this.head.clipRect));
        }
        final PooledRect head;
        (head = PooledRect.obtain(this.matrix, rect2)).next = this.head;
        this.head = head;
    }
    
    public final void pop() {
        if (this.head != null) {
            final PooledRect next = this.head;
            this.head = this.head.next;
            next.recycle();
        }
    }
    
    public final Rect current() {
        Rect rect;
        rect = new Rect(this.matrix);
        if (this.head != null) {
            rect = this.head.clipRect;
        }
        return rect;
    }
}
