package unnamed;

/*
 * Character format of a text run: font, bold, italic, size (twips) and colour.
 */
public final class CharFormat {

    public String font = "Times New Roman";
    // the embedded font named by DefineEditText, or null
    public FontCharacter fontData;
    /**
     * 240 twips is 12 points, at 20 twips to the point.
     */
    public int size = 240;
    public int color = 0xFF000000;
    // 1 = bold, 2 = italic
    private int flags;
    // the device font for font/bold/italic, made on first use
    private FontCharacter deviceFont;

    public CharFormat() {
    }

    /**
     * deviceFont is not copied; the copy builds its own on first use.
     */
    public CharFormat(CharFormat src) {
        this.font = src.font;
        this.fontData = src.fontData;
        this.size = src.size;
        this.color = src.color;
        this.flags = src.flags;
    }

    public final void setFont(String font) {
        this.font = font;
        // Clearing the cached device font makes the next use rebuild it with the new setting.
        this.deviceFont = null;
    }

    public final void setFontData(FontCharacter font) {
        this.fontData = font;
        if (font != null) {
            // The device font name follows the embedded font. Passing null keeps the current name.
            this.setFont(font.fontName);
        }
    }

    public final void setBold(boolean bold) {
        this.flags = BitMask.mergeBits(this.flags, 1, bold);
        this.deviceFont = null;
    }

    public final boolean isBold() {
        return (this.flags & 1) != 0;
    }

    public final void setItalic(boolean italic) {
        this.flags = BitMask.mergeBits(this.flags, 2, italic);
        this.deviceFont = null;
    }

    public final boolean isItalic() {
        return (this.flags & 2) != 0;
    }

    // the font whose glyph outlines draw the text
    public final FontCharacter getFont() {
        return this.fontData != null ? this.fontData : this.getFontFor(false, FixedPoint.ONE);
    }

    // the font to draw or measure with: the embedded one for outline text, else the device font
    public final FontCharacter getFontFor(boolean outlines, int scale) {
        if (outlines && this.fontData != null) {
            return this.fontData;
        }

        // When font is null no device font is made and null is returned.
        if (this.deviceFont == null && this.font != null) {
            FontCharacter device = new FontCharacter();
            device.configure(this.font, this.isBold(), this.isItalic(), 0, 0);
            this.deviceFont = device;
        }

        return this.deviceFont;
    }

    // the text size (twips) at a 16:16 scale
    public final int getScaledSize(int scale) {
        // Example: size 240 at a scale of 0x18000 (1.5) gives 360.
        return FixedPoint.multiply(this.size, scale);
    }

    public final StyleSource copy() {
        return new StyleSource(new CharFormat(this));
    }
}
