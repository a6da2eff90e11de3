package unnamed;

// the line styles of a shape (LINESTYLEARRAY): width and colour
public final class LineStyleArray {

    private LineStyle[] items;

    private int count;

    public LineStyleArray(int capacity) {
        this.allocate(capacity);
    }

    public final void read(BitBuffer input, boolean hasAlpha) {
        // A count byte of 255 is an escape: the real count follows as an unsigned 16-bit value, up
        // to 65535.
        this.count = input.readUnsignedByte();
        if(this.count == 255) {
            this.count = input.readUnsignedShort();
        }

        if(this.count > 0) {
            this.allocate(this.count);
            for(int index = 0; index < this.count; ++index) {
                this.items[index].readFrom(input, hasAlpha);
            }
        }
    }

    /**
     * Precondition: count is below the capacity last allocated. A capacity of zero leaves items
     * null.
     */
    public final void put(int width, int color) {
        LineStyle item = this.items[this.count];
        item.width = width;
        item.color = color;
        ++this.count;
    }

    // 1-based, like FillStyleArray.getItem
    public final LineStyle get(int number) {
        // Number 0 would index -1 and throw.
        return this.items[number - 1];
    }

    private void allocate(int capacity) {
        // Every slot is filled with a new LineStyle, so read and put can set fields in place.
        this.items = null;
        if(capacity <= 0) {
            return;
        }

        this.items = new LineStyle[capacity];
        for(int index = 0; index < capacity; ++index) {
            this.items[index] = new LineStyle();
        }
    }
}
