/*
 * First-in first-out circular queue of objects that grows by a fixed step when full and returns
 * null from pop when empty.
 */
package unnamed;

public final class RingBuffer {

    public RingBuffer(int initialCapacity, int growthIncrement) {
        this.growth = growthIncrement;
        this.items = new Object[initialCapacity];
    }

    public final void push(Object obj) {
        if (this.count == this.items.length) {
            grow();
        }
        this.items[(this.head + this.count) % this.items.length] = obj;
        this.count++;
    }

    public final Object pop() {
        if (this.count > 0) {
            // The finally block runs after the slot has been read, so the old head is returned
            // before head and count move on.
            try {
                return this.items[this.head];

            } finally {
                this.head = ((this.head + 1) % this.items.length);
                this.count -= 1;
            }
        } else {
            return null;
        }
    }

    private void grow() {
        int oldLength = this.items.length;
        int newLength = this.items.length + this.growth;
        Object[] grown = new Object[newLength];
        // grow unrolls the wrapped contents so head becomes 0. With length 5, head 3 and count 5,
        // items 3..4 move to 0..1 and items 0..2 to 2..4.
        int headPart = Math.min(oldLength - this.head, this.count);
        System.arraycopy(this.items, this.head, grown, 0, headPart);
        System.arraycopy(this.items, 0, grown, headPart, this.count - headPart);
        this.items = grown;
        this.head = 0;
    }

    private Object[] items;
    private int head;
    private int count;
    private int growth;
}
