package unnamed;

public final class FillStyleArray {

    private FillStyle[] items;

    private int count;

    public FillStyleArray(int capacity) {
        super();
        this.allocate(capacity);
    }

    public final void read(BitBuffer input,MovieDefinition parser,boolean hasAlpha) {
        this.count = input.readUnsignedByte();
        // A count byte of 255 means the real count follows as an unsigned short.
        if(this.count == 255) {
            this.count = input.readUnsignedShort();
        }

        // A count of zero allocates nothing and keeps whatever items were there before.
        if(this.count > 0) {
            this.allocate(this.count);
            int index;
            for(index = 0; index < this.count; ++index) {
                this.items[index].read(input,parser,hasAlpha);
            }
        }
    }

    /**
     * Each append fills the preallocated slot at count and returns the new count, which getItem
     * takes as a 1-based number. The array never grows, so count must stay below the capacity.
     */
    public final int appendInt(int value) {
        this.items[this.count].appendInt(value);
        ++this.count;
        return this.count;
    }

    public final int appendShort(int value) {
        this.items[this.count].appendShort(value);
        ++this.count;
        return this.count;
    }

    public final int appendByte(int value) {
        this.items[this.count].appendByte(value);
        ++this.count;
        return this.count;
    }

    public final int appendOperand(ResourceSource source) {
        this.items[this.count].appendOperand(source);
        ++this.count;
        return this.count;
    }

    /**
     * Numbers are 1-based: getItem(1) returns items[0].
     */
    public final FillStyle getItem(int number) {
        return this.items[number - 1];
    }

    /**
     * Every slot gets a FillStyle so read and the appends can call into it directly. A capacity of
     * zero or less leaves items null.
     */
    private void allocate(int capacity) {
        this.items = null;
        if(capacity <= 0) {
            return;
        }

        this.items = new FillStyle[capacity];
        int index;
        for(index = 0; index < capacity; ++index) {
            this.items[index] = new FillStyle();
        }
    }
} // class FillStyleArray end
