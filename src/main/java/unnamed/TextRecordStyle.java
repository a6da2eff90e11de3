/*
 * Style-change record for text in which flag bits say which fields apply. apply switches the font
 * on bit 1 and the colour on bit 2. transform replaces the x of a packed position with offsetX on
 * bit 8 and the y with offsetY on bit 4.
 */
package unnamed;

public final class TextRecordStyle
{

    public FontCharacter font;
    public int fontHeight;
    private int color;
    private int offsetX;
    private int offsetY;
    private int flagBits;
    public int headerLength;
    
    public TextRecordStyle() {
    }
    
    public TextRecordStyle(final int flagBits, final FontCharacter font, final int fontHeight, final int color, final int offsetX, final int offsetY, final int headerLength) {
        this.font = font;
        this.fontHeight = fontHeight;
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flagBits = flagBits;
        this.headerLength = headerLength;
    }
    
    public final int apply(final FontCharacter currentFont, int color) {
        if (this.hasFlag(1)) {
            // The previous font's scale is reset before the new font is scaled; with bit 1 set,
            // font must be non-null.
            if (currentFont != null) {
                currentFont.resetScale();
            }
            this.font.setScale(this.fontHeight);
        }
        if (this.hasFlag(2)) {
            color = this.color;
        }
        return color;
    }
    
    public final long transform(final long position) {
        // Example: with flagBits 8 the incoming y is kept and x is taken from offsetX.
        return PairPacker.pack(this.hasFlag(8) ? this.offsetX : PairPacker.getX(position), this.hasFlag(4) ? this.offsetY : PairPacker.getY(position));
    }
    
    private boolean hasFlag(final int flag) {
        // Every bit of flag must be set; for the single-bit flags used here this is a plain bit
        // test.
        if ((this.flagBits & flag) == flag) {
            return true;
        }
        return false;
    }
}
