package unnamed;

// the format of a whole text field
public final class FieldFormat {
    // 1 multiline, 2 word wrap, 4 use outlines (embedded fonts), 8 background, 16 border
    private int flags;
    // white and black until set, as in Flash (TextField.background = true draws white)
    public int backgroundColor = -1;
    /**
     * ARGB values: -1 is all bits set (opaque white) and 0xFF000000 is opaque black.
     */
    public int borderColor = 0xFF000000;
    // the font mode passed to CharFormat.getFontFor/getScaledSize
    public int mode;

    public FieldFormat() {
    }

    /**
     * Copies every field. A new field must be added here, or copy() silently drops it.
     */
    private FieldFormat(FieldFormat other) {
        this.flags = other.flags;
        this.backgroundColor = other.backgroundColor;
        this.borderColor = other.borderColor;
        this.mode = other.mode;
    }

    public final void setMultiline(boolean multiline) {
        // mergeBits sets bit 1 when true and clears it when false, leaving the other bits alone.
        this.flags = BitMask.mergeBits(this.flags, 1, multiline);
    }

    public final boolean isMultiline() {
        return (this.flags & 1) != 0;
    }

    public final void setWordWrap(boolean wordWrap) {
        this.flags = BitMask.mergeBits(this.flags, 2, wordWrap);
    }

    public final boolean isWordWrap() {
        return (this.flags & 2) != 0;
    }

    public final void setUseOutlines(boolean useOutlines) {
        this.flags = BitMask.mergeBits(this.flags, 4, useOutlines);
    }

    // glyph outlines (embedded font) rather than the device font
    public final boolean usesOutlines() {
        return (this.flags & 4) != 0;
    }

    public final void setBackgroundEnabled(boolean enabled) {
        this.flags = BitMask.mergeBits(this.flags, 8, enabled);
    }

    public final void setBorderEnabled(boolean enabled) {
        this.flags = BitMask.mergeBits(this.flags, 16, enabled);
    }

    public final boolean isBackgroundEnabled() {
        return (this.flags & 8) != 0;
    }

    public final boolean isBorderEnabled() {
        return (this.flags & 16) != 0;
    }

    /**
     * Returns a separate FieldFormat, so changes to the copy leave this one unchanged.
     */
    public final FieldFormatRef copy() {
        return new FieldFormatRef(new FieldFormat(this));
    }
}
