package unnamed;

// one fill style of a shape (FILLSTYLE), the element of FillStyleArray
public final class FillStyle {
    // 0 solid, 0x10/0x12/0x13 gradient, 0x40-0x43 bitmap;
    // 204 opaque background and 10 caret (set by the player itself)
    public int type;
    public int color;
    public ResourceSource target;
    public Transform transform;

    public FillStyle() {
    }

    public final void read(BitBuffer input, MovieDefinition parser, boolean hasAlpha) {
        // Cleared so a reused FillStyle keeps no earlier bitmap or transform. color is not reset.
        this.target = null;
        this.transform = null;
        this.type = input.readUnsignedByte();
        if(this.type == 0) {
            this.color = ColorUtil.readColor(input, hasAlpha);
        } else if(this.type == 0x10 || this.type == 0x12 || this.type == 0x13) {
            this.transform = new Transform();
            this.transform.read(input);
            // Gradient records are read only to advance the input, and their values are dropped.
            new IndexedValueTable().read(input, hasAlpha);
            if(this.type == 0x13) {
                // Type 0x13 carries one more 16-bit value, which is skipped.
                input.readUnsignedShort();
            }
        } else if(this.type >= 0x40 && this.type <= 0x43) {
            int id = input.readUnsignedShort();
            this.transform = new Transform();
            this.transform.read(input);
            Element element = parser.getElement(id, false);
            // If the id is not a TileSource, target stays null.
            if(element instanceof TileSource) {
                this.target = ((TileSource)element).getBitmap();
            }
        }
    }

    public final void appendInt(int color) {
        this.type = 0;
        this.color = color;
    }

    public final void appendShort(int color) {
        this.type = 204;
        this.color = color;
    }

    public final void appendByte(int color) {
        this.type = 10;
        this.color = color;
    }

    public final void appendOperand(ResourceSource source) {
        this.type = 0x41;
        this.target = source;
        this.transform = new Transform(0, 0, FixedPoint.TWENTY, FixedPoint.TWENTY);
    }

    // a bitmap fill
    public final boolean isDefined() {
        return this.type >= 0x40 && this.type <= 0x43;
    }

    // a repeating bitmap fill, which cannot be drawn as one tile
    public final boolean isBlocked() {
        // Also true for even non-bitmap types such as 0, 10 and 204, so check isDefined() first.
        return (this.type & 1) == 0;
    }
}
