/*
 * Replays an encoded shape outline from a bit stream into a ShapeVisitor. The constructor records
 * where the outline starts in the shared BitBuffer. decode seeks back to that offset, reads
 * records one by one and turns each into visitor calls. Edge records become lineTo, verticalLine,
 * horizontalLine or curveTo calls, and style-change records become moveTo, setStyles and
 * selectStyles calls. The current style indices and the bit widths used to read them are local
 * state carried from record to record. The caller's buffer position is saved and restored around
 * decoding, so decode can run repeatedly without disturbing it.
 */
package unnamed;

public final class ContourDecoder {
    private MovieDefinition parser;
    private BitBuffer reader;
    /**
     * Value of reader.position at construction; each decode seeks back here before reading.
     */
    private int startOffset;
    /**
     * Passed to both style-array reads when a record brings new styles.
     */
    private boolean hasAlpha;

    public ContourDecoder() {}

    public ContourDecoder(final MovieDefinition parser,
        final BitBuffer reader, final boolean hasAlpha
        ) {
        this.parser = parser;
        this.reader = reader;
        this.startOffset = reader.position;
        this.hasAlpha = hasAlpha;
    }

    /**
     * Returns true only when every visitor call made returned true; decoding stops after the
     * record in which a call first returned false.
     */
    public final boolean decode(final ShapeVisitor visitor,
        final LineStyleArray lineStyles, final FillStyleArray fillStyles
        ) {
        int failed;
        // The pen starts at the origin with the caller's styles; if either call returns false the
        // loop never runs, though the reader is still repositioned and restored.
        if (visitor.moveTo(0, 0) && visitor.setStyles(lineStyles, fillStyles)) {
            failed = 0;
        } else {
            failed = 1;
        }
        final BitBuffer reader = this.reader;
        // Saved so the caller's position survives the seek to startOffset below.
        final long position = reader.getPosition();
        reader.position = this.startOffset;
        // Resets the reader's bit state after the seek, so the first read starts at startOffset.
        reader.resetBits();
        // Widths in bits of the fill and line style indices in style-change records; each 4-bit
        // field gives 0 to 15.
        int fillBits = reader.readBits(4);
        int lineBits = reader.readBits(4);
        // The indices persist across records, so a record that changes only one of them still
        // reports all three to selectStyles.
        int lineStyle = 0;
        int fillStyle0 = 0;
        int fillStyle1 = 0;
        int done = 0;
        while (done == 0 && failed == 0) {
            if (reader.readBits(1) == 1) {
                // edge record
                final boolean straight = reader.readBoolean();
                // The field stores the delta width minus 2, so widths run from 2 to 17; a stored 3
                // means each delta below is 5 bits wide.
                final int numBits = reader.readBits(4) + 2;
                if (straight) {
                    final boolean general = reader.readBoolean();
                    if (general) {
                        // General lines carry two deltas; they are read to move the cursor past
                        // them, and lineTo is called without them.
                        reader.readSignedBits(numBits);
                        reader.readSignedBits(numBits);
                        failed = !visitor.lineTo() ? 1 : 0;
                        continue;
                    }
                    // Otherwise a single delta follows, along the axis this flag selects.
                    final boolean vertical = reader.readBoolean();
                    if (vertical) {
                        failed = !visitor.verticalLine(reader.readSignedBits(numBits)) ? 1 : 0;
                        continue;
                    }
                    failed = !visitor.horizontalLine(reader.readSignedBits(numBits)) ? 1 : 0;
                    continue;
                }
                // A curve carries four deltas, read to advance the cursor before curveTo is called
                // without them.
                reader.readSignedBits(numBits);
                reader.readSignedBits(numBits);
                reader.readSignedBits(numBits);
                reader.readSignedBits(numBits);
                failed = !visitor.curveTo() ? 1 : 0;
                continue;
            }
            // style change record; all flags clear marks the end
            final boolean newStyles = reader.readBoolean();
            final boolean hasLineStyle = reader.readBoolean();
            final boolean hasFillStyle1 = reader.readBoolean();
            final boolean hasFillStyle0 = reader.readBoolean();
            final boolean hasMoveTo = reader.readBoolean();
            if (!newStyles && !hasLineStyle && !hasFillStyle1 && !hasFillStyle0 && !hasMoveTo) {
                done = 1;
                continue;
            }
            int styleChanged = 0;
            if (hasMoveTo) {
                // A 5-bit width precedes both move coordinates; a width of 10 means each
                // coordinate is 10 bits. failed is 0 at the start of every iteration, so plain
                // assignment here loses nothing.
                final int moveBits = reader.readBits(5);
                failed = !visitor.moveTo(reader.readSignedBits(moveBits), reader.readSignedBits(moveBits)) ? 1 : 0;
            }
            // Index fields are read in the order fill 0, fill 1, line, with the widths in force
            // before this record; widths from a new-styles block apply only to later records.
            if (hasFillStyle0) {
                fillStyle0 = reader.readBits(fillBits);
                styleChanged = 1;
            }
            if (hasFillStyle1) {
                fillStyle1 = reader.readBits(fillBits);
                styleChanged = 1;
            }
            if (hasLineStyle) {
                lineStyle = reader.readBits(lineBits);
                styleChanged = 1;
            }
            if (newStyles) {
                // A new-styles block holds the fill array, then the line array, then two fresh
                // 4-bit index widths, in that order.
                final FillStyleArray newFillStyles = new FillStyleArray(0);
                newFillStyles.read(reader, parser, hasAlpha);
                final LineStyleArray newLineStyles = new LineStyleArray(0);
                newLineStyles.read(reader, hasAlpha);
                fillBits = reader.readBits(4);
                lineBits = reader.readBits(4);
                // The |= keeps a failure already recorded by moveTo in this record.
                failed |= !visitor.setStyles(newLineStyles, newFillStyles) ? 1 : 0;
            }
            if (styleChanged != 0) {
                failed |= !visitor.selectStyles(lineStyle, fillStyle0, fillStyle1) ? 1 : 0;
            }
        }
        // Restores the caller's position whether decoding reached the end marker or stopped on a
        // failed call.
        reader.setPosition(position);
        return failed == 0;
    }
}
