/*
 * Static text element read from a text tag. readFrom reads attributes, a transform and the bit
 * widths of glyph indices and advances. parseBlocks then walks the text records once and keeps
 * only each style header, as a TextRecordStyle. The glyph data stays in the tag reader, whose
 * start position is saved. readBlocks later re-reads the same records, pairs each style header
 * with its stored TextRecordStyle in order, and turns the glyph records into GlyphRuns for a
 * ShapeVisitor. Drawing goes through a TextBlockPainter built on this element and handed to the
 * canvas by onBind.
 */
package unnamed;

public final class StaticText extends Element
{
    /**
     * Style headers in record order; readBlocks takes them by a running index, so it must meet the
     * style records in the same order that parseBlocks stored them.
     */
    private ObjectList blocks;
    public Drawable output;
    private Transform transform;
    /**
     * Tag reader kept from readFrom so that readBlocks can seek back into the record data.
     */
    private BitBuffer reader;
    /**
     * Bit widths of each glyph index and of each signed advance inside a glyph record.
     */
    private int indexBits;
    private int valueBits;
    /**
     * Byte position of the first text record, taken after the header fields.
     */
    private int savedPos;
    /**
     * Set when the tag code is 33; passed to ColorUtil.readColor to choose whether a style color
     * carries alpha.
     */
    private boolean hasAlpha;

    public StaticText() {
        this.blocks = new ObjectList();
        this.transform = new Transform();
    }

    public final Element readFrom(final SwfTagReader actionHeaderReader, final MovieDefinition parser) {
        super.readFrom(actionHeaderReader, parser);
        this.attributes.readFrom(actionHeaderReader);
        this.transform.read(actionHeaderReader);
        this.indexBits = actionHeaderReader.readUnsignedByte();
        this.valueBits = actionHeaderReader.readUnsignedByte();
        this.hasAlpha = (actionHeaderReader.code == 33);
        // Stores both the reader and the record start before parseBlocks moves the position past
        // all the records.
        this.savedPos = (this.reader = actionHeaderReader).position;
        this.parseBlocks(actionHeaderReader, parser);
        this.output = new TextBlockPainter(this);
        return this;
    }

    public final void onBind(final RenderSink canvas, final PooledState state) {
        canvas.drawItem(state, this.output);
    }

    /**
     * Rebuilds the glyph runs by re-reading the records from savedPos, then puts the reader back
     * at its prior position, so calling this leaves other reads of the tag undisturbed. A style
     * record updates the current color, font, height and pen offset, then skips its header bytes.
     * A glyph record with a nonzero 7-bit count becomes one run, and a zero count ends the loop.
     */
    public final void readBlocks(final ShapeVisitor visitor) {
        final FillStyleArray buffer = new FillStyleArray(this.blocks.size());
        long offset = 0L;
        int color = 0;
        int blockIndex = 0;
        FontCharacter font = null;
        int height = 0;
        GlyphRun runs = null;
        boolean done = false;
        final long position = this.reader.getPosition();
        this.reader.position = this.savedPos;
        while (!done) {
            this.reader.resetBits();
            // Each record starts after resetBits. A leading 0 bit means a glyph record or the end
            // marker; a leading 1 bit means a style record.
            if (this.reader.readBits(1) == 0) {
                final int count = this.reader.readBits(7);
                if (count == 0) {
                    done = true;
                }
                else {
                    // the glyphs are drawn as characters of the device font, one run per record
                    final StringBuffer chars = new StringBuffer();
                    final long start = offset;
                    // Each glyph adds one character and advances the packed pen offset by its
                    // signed advance. For 3 glyphs with indexBits 8 and valueBits 12, this reads 3
                    // × 20 = 60 bits.
                    for (int i = 0; i < count; ++i) {
                        chars.append(font.codeAt(this.reader.readBits(this.indexBits)));
                        offset = PairPacker.offset(offset, this.reader.readSignedBits(this.valueBits), 0);
                    }
                    final GlyphRun run = GlyphRun.obtain();
                    // Runs are pushed at the head, so the finished list holds the last glyph
                    // record first.
                    run.next = runs;
                    run.text = chars.toString();
                    run.offset = 0;
                    run.length = run.text.length();
                    run.color = color;
                    // The run's box spans from the pen position before the first glyph to the one
                    // after the last. Its top is raised by the font ascent, its height is the
                    // current font height, and the box is then mapped through this element's
                    // transform.
                    final int top = PairPacker.getY(start) - font.getAscent(height);
                    run.bounds.copyFrom(this.transform.mapRect(new Rect(PairPacker.getX(start), top, PairPacker.getX(offset), top + height)));
                    runs = run;
                }
            }
            else {
                // Style records are taken from the list that parseBlocks filled, consumed in the
                // same order.
                final TextRecordStyle block = (TextRecordStyle)this.blocks.get(blockIndex++);
                color = block.apply(font, color);
                if (block.font != null) {
                    font = block.font;
                    height = block.fontHeight;
                }
                offset = block.transform(offset);
                buffer.appendInt(color);
                // Skips the style header bytes already decoded into the block; headerLength was
                // measured in parseBlocks after the same leading bit.
                this.reader.skip(block.headerLength);
            }
        }
        this.reader.setPosition(position);
        // The visitor gets the font and height of the last style record that set a font; nothing
        // is passed when there are no glyph records.
        if (runs != null) {
            visitor.process(font, height, 0, runs, this.attributes);
        }
    }

    public final int getKind() {
        return 7;
    }

    /**
     * Walks the records once to collect the style headers. The presence bits are read in the order
     * font, color, y offset, x offset, but the fields follow in the order font id, color, x
     * offset, y offset, height. Each style header is followed by a glyph count byte and the glyph
     * bits, which are skipped. A leading 0 bit ends the walk.
     */
    private void parseBlocks(final SwfTagReader actionHeaderReader, final MovieDefinition parser) {
        int index = 0;
        boolean done = false;
        while (!done) {
            actionHeaderReader.resetBits();
            if (actionHeaderReader.readBits(1) != 1){
                done = true;
            }
            else {
                final int position = actionHeaderReader.position;
                // Three bits between the record-type bit and the presence bits are read and
                // discarded.
                actionHeaderReader.readBits(3);
                int blockFlags = 0;
                final boolean hasFont = actionHeaderReader.readBoolean();
                final boolean hasColor = actionHeaderReader.readBoolean();
                final boolean hasOffsetY = actionHeaderReader.readBoolean();
                final boolean hasOffsetX = actionHeaderReader.readBoolean();
                FontCharacter font;
                TextRecordStyle block;
                if (hasFont) {
                    font = (FontCharacter)parser.getElement(actionHeaderReader.readUnsignedShort(), true);
                }
                else {
                    font = null;
                }
                int color = 0;
                if (hasColor) {
                    // blockFlags records which fields were present: 1 for font, 2 for color, 4 for
                    // y offset and 8 for x offset.
                    blockFlags = 2;
                    color = ColorUtil.readColor(actionHeaderReader, this.hasAlpha);
                }
                int offsetX = 0;
                if (hasOffsetX) {
                    blockFlags |= 0x8;
                    offsetX = actionHeaderReader.readUnsignedShort();
                }
                int offsetY = 0;
                if (hasOffsetY) {
                    blockFlags |= 0x4;
                    offsetY = actionHeaderReader.readUnsignedShort();
                }
                int fontHeight = 0;
                if (hasFont) {
                    blockFlags |= 0x1;
                    fontHeight = actionHeaderReader.readUnsignedShort();
                }
                // Byte length of the style header after the leading bit, which readBlocks skips on
                // its second pass.
                final int headerLength = actionHeaderReader.position - position;
                this.blocks.insert(index++, block = new TextRecordStyle(blockFlags, font, fontHeight, color, offsetX, offsetY, headerLength));
                final int entryCount = actionHeaderReader.readUnsignedByte();
                // Skips every glyph entry in one read; 5 glyphs with indexBits 8 and valueBits 12
                // take 5 × 20 = 100 bits.
                actionHeaderReader.readBits(entryCount * (this.indexBits + this.valueBits));
            }
        }
    }
}
