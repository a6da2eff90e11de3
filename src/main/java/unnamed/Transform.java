/*
 * Two-dimensional transform holding fixed-point scales and integer translations. Flag value 1
 * marks a translation-only transform whose scales are exactly FixedPoint.ONE. Flag value 2 marks
 * that a rotate section was read from the stream. Every mapping method checks value 1 first and
 * then just adds the translation; otherwise it scales through FixedPoint and then translates. read
 * decodes a packed bit stream, multiply composes two transforms and invert builds the reverse
 * mapping.
 */
package unnamed;

public final class Transform {
    /**
     * Shared instance; its fields are public and mutable, so a change made through it reaches
     * every holder.
     */
    public static final Transform IDENTITY = new Transform();
    /**
     * Scales are FixedPoint values; translations are plain integers added after scaling.
     */
    public int scaleX;
    public int scaleY;
    public int translateX;
    public int translateY;
    /**
     * The mapping shortcuts and invert depend on value 1 matching the scales, so any code that
     * writes scaleX or scaleY must also update the flags, as setScale does.
     */
    private int flags;

    public Transform() {
        this.scaleX = FixedPoint.ONE;
        this.scaleY = FixedPoint.ONE;
        this.flags = 1;
    }

    public Transform(final Transform transform) {
        this.scaleX = transform.scaleX;
        this.scaleY = transform.scaleY;
        this.translateX = transform.translateX;
        this.translateY = transform.translateY;
        this.flags = transform.flags;
    }

    /**
     * Translation-only transform; flags 1 sends every mapping down the fast path.
     */
    public Transform(final int translateX, final int translateY) {
        this.scaleX = FixedPoint.ONE;
        this.scaleY = FixedPoint.ONE;
        this.translateX = translateX;
        this.translateY = translateY;
        this.flags = 1;
    }

    /**
     * Flags start at 0 here, so updateIdentity alone decides whether value 1 is set, snapping both
     * scales to exactly ONE when they are close to it.
     */
    public Transform(final int translateX, final int translateY, final int scaleX, final int scaleY, final int skewX, final int skewY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.updateIdentity();
    }

    /**
     * Flags stay at 0 unless both scales are close to ONE. In that case the scales snap to ONE and
     * the transform becomes translation only.
     */
    public Transform(final int translateX, final int translateY, final int scaleX, final int scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        if (FixedPoint.isClose(scaleX, FixedPoint.ONE) && FixedPoint.isClose(scaleY, FixedPoint.ONE)) {
            this.scaleX = FixedPoint.ONE;
            this.scaleY = FixedPoint.ONE;
            this.flags = 1;
        }
    }

    /**
     * Clears scale and both flag values but keeps the current translation.
     */
    public final void reset() {
        this.scaleX = FixedPoint.ONE;
        this.scaleY = FixedPoint.ONE;
        this.flags = 1;
    }

    /**
     * Decodes, in order, a scale flag with a 5-bit width and two signed scales, then a rotate flag
     * with a 5-bit width and two signed values, then a 5-bit width and two signed translations.
     * The rotate values are only read to advance the stream. A scale close to ONE snaps to ONE,
     * and a pair that ends as ONE, ONE counts as no scale.
     */
    public final void read(final BitBuffer buffer) {
        buffer.resetBits();
        boolean hasScale;
        if (hasScale = buffer.readBoolean()) {
            final int scaleBits = buffer.readBits(5);
            int xScale = buffer.readSignedBits(scaleBits);
            int yScale = buffer.readSignedBits(scaleBits);
            if (FixedPoint.isClose(xScale, FixedPoint.ONE)) {
                xScale = FixedPoint.ONE;
            }
            if (FixedPoint.isClose(yScale, FixedPoint.ONE)) {
                yScale = FixedPoint.ONE;
            }
            if (xScale == FixedPoint.ONE && yScale == FixedPoint.ONE) {
                hasScale = false;
            }
            this.scaleX = xScale;
            this.scaleY = yScale;
        }
        else {
            this.scaleX = FixedPoint.ONE;
            this.scaleY = FixedPoint.ONE;
        }
        final boolean hasRotate;
        if (hasRotate = buffer.readBoolean()) {
            // rotate/skew values are read but not kept
            final int rotateBits = buffer.readBits(5);
            buffer.readSignedBits(rotateBits);
            buffer.readSignedBits(rotateBits);
        }
        final int translateBits = buffer.readBits(5);
        this.translateX = buffer.readSignedBits(translateBits);
        this.translateY = buffer.readSignedBits(translateBits);
        this.flags = 1;
        // Value 1 remains only when there is neither scale nor rotation. With rotation but no
        // scale, flags becomes 2, so the transform is not treated as translation only even though
        // both scales are ONE.
        if (hasScale | hasRotate) {
            this.flags &= 0xFFFFFFFE;
            if (hasRotate) {
                this.flags |= 0x2;
            }
        }
    }

    /**
     * A translation-only transform inverts by negating its translation, so (5, -3) becomes (-5,
     * 3); any other goes through invertScale.
     */
    public final Transform invert() {
        Transform transform;
        if ((this.flags & 0x1) != 0x0) {
            transform = new Transform(-this.translateX, -this.translateY);
        }
        else {
            transform = this.invertScale();
        }
        return transform;
    }

    /**
     * Packed point layout: x in the high 32 bits and y in the low 32 bits.
     */
    public final long mapPacked(long packed) {
        final int x = (int)(packed >> 32);
        final int y = (int)(packed);
        if ((this.flags & 0x1) != 0x0) {
            long mapped = (long)(FixedPoint.addInt(x, this.translateX)) << 32L;
            // Masking y to 32 bits keeps its sign extension out of x, so x 3 and y -1 pack as
            // 0x00000003FFFFFFFF.
            mapped |= (FixedPoint.addInt(y, this.translateY) & 0xFFFFFFFFL);
            packed = mapped;
        }
        else {
            packed = this.mapPackedRaw(((long)x << 32L | (y & 0xFFFFFFFFL)));
        }
        return packed;
    }

    /**
     * In the translation-only case this adds translateX; otherwise it scales x by scaleX, rounds
     * the product and then adds translateX.
     */
    public final int mapX(final int x, final int y) {
        int mapped = x;
        if ((this.flags & 0x1) != 0x0) {
            mapped = x + this.translateX;
        }
        else {
            mapped = this.applyScaleX(x);
        }
        return mapped;
    }

    public final int mapY(final int x, final int y) {
        int mapped = y;
        if ((this.flags & 0x1) != 0x0) {
            mapped = y + this.translateY;
        }
        else {
            mapped = this.applyScaleY(y);
        }
        return mapped;
    }

    /**
     * Same mapping as mapPacked, but it packs through PairPacker and, when scaled, uses
     * multiplyPlain with rounding instead of FixedPoint.multiply.
     */
    public final long mapLong(long pack) {
        if ((this.flags & 0x1) != 0x0) {
            pack = PairPacker.pack(PairPacker.getX(pack) + this.translateX, PairPacker.getY(pack) + this.translateY);
        }
        else {
            pack = this.mapPackedLong(pack);
        }
        return pack;
    }

    /**
     * Returns a new Rect. When scaled, the result is the bounding box of the four mapped corners,
     * so a negative scale still gives left no greater than right.
     */
    public final Rect mapRect(final Rect rect) {
        Rect mapped;
        if ((this.flags & 0x1) != 0x0) {
            mapped = new Rect(rect.left + this.translateX, rect.top + this.translateY, rect.right + this.translateX, rect.bottom + this.translateY);
        }
        else {
            mapped = this.mapRectBounds(rect);
        }
        return mapped;
    }

    /**
     * Copies every field, flags included, and returns this so calls can be chained.
     */
    public final Transform set(final Transform transform) {
        this.translateX = transform.translateX;
        this.translateY = transform.translateY;
        this.scaleX = transform.scaleX;
        this.scaleY = transform.scaleY;
        this.flags = transform.flags;
        return this;
    }

    /**
     * Changes only the translation, so flag value 1 stays correct.
     */
    public final void translate(final int dx, final int dy) {
        this.translateX += dx;
        this.translateY += dy;
    }

    public final boolean isTrivial() {
        return (this.flags & 0x1) != 0x0;
    }

    public final boolean isRotated() {
        return (this.flags & 0x2) != 0x0;
    }

    /**
     * True when either scale is below zero, which flips that axis.
     */
    public final boolean isDegenerate() {
        return FixedPoint.isLess(this.scaleX, FixedPoint.ZERO) || FixedPoint.isLess(this.scaleY, FixedPoint.ZERO);
    }

    public final void setTranslation(final int translateX, final int translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public final void setScale(final int scaleX, final int scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.updateIdentity();
    }

    /**
     * Puts scaleX in the high 32 bits. OR it with getScaleYPacked, which keeps scaleY in the low
     * 32 bits without sign extension, to form a pair; for example, scaleY -1 gives
     * 0x00000000FFFFFFFF.
     */
    public final long getScaleXPacked() {
        return (long)this.scaleX << 32;
    }

    public final long getScaleYPacked() {
        return this.scaleY & 0xFFFFFFFFL;
    }

    /**
     * Compares only the scales, through FixedPoint.isEqual; translation is ignored.
     */
    public final boolean equalsScale(final Transform transform) {
        return FixedPoint.isEqual(transform.scaleY, this.scaleY) && FixedPoint.isEqual(transform.scaleX, this.scaleX);
    }

    /**
     * Composes the result as outer(inner(p)): translation = outer.t + round(outer.s × inner.t) and
     * scale = outer.s × inner.s. The result starts as a default Transform, so flag value 2 is
     * never set. Value 1 is cleared when either product is not close to ONE, and close products
     * are kept as computed rather than snapped.
     */
    private static Transform concat(final Transform outer, final Transform inner) {
        final Transform result = new Transform();
        result.translateX = outer.translateX + FixedPoint.round(FixedPoint.multiplyPlain(outer.scaleX, inner.translateX));
        result.translateY = outer.translateY + FixedPoint.round(FixedPoint.multiplyPlain(outer.scaleY, inner.translateY));
        result.scaleX = FixedPoint.multiply(outer.scaleX, inner.scaleX);
        result.scaleY = FixedPoint.multiply(outer.scaleY, inner.scaleY);
        if (!FixedPoint.isClose(result.scaleX, FixedPoint.ONE) || !FixedPoint.isClose(result.scaleY, FixedPoint.ONE)) {
            result.flags &= 0xFFFFFFFE;
        }
        return result;
    }

    private final int applyScaleX(final int x) {
        return this.translateX + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleX, x));
    }

    private final int applyScaleY(final int y) {
        return this.translateY + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleY, y));
    }

    /**
     * Scales each half of a PairPacker-packed point with multiplyPlain, rounds it, then adds the
     * translation.
     */
    private final long mapPackedLong(final long packed) {
        return PairPacker.pack(this.translateX + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleX, PairPacker.getX(packed))), this.translateY + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleY, PairPacker.getY(packed))));
    }

    /**
     * row holds the mapped x and col the mapped y, so the Rect is built as min x, min y, max x,
     * max y.
     */
    private final Rect mapRectBounds(final Rect rect) {
        final long[] corners = { this.mapPackedLong(PairPacker.pack(rect.left, rect.top)), this.mapPackedLong(PairPacker.pack(rect.right, rect.top)), this.mapPackedLong(PairPacker.pack(rect.left, rect.bottom)), this.mapPackedLong(PairPacker.pack(rect.right, rect.bottom)) };
        int minRow = Integer.MAX_VALUE;
        int minCol = Integer.MAX_VALUE;
        int maxRow = Integer.MIN_VALUE;
        int maxCol = Integer.MIN_VALUE;
        for (int i = 0; i < corners.length; ++i) {
            final int row = PairPacker.getX(corners[i]);
            final int col = PairPacker.getY(corners[i]);
            if (row < minRow) {
                minRow = row;
            }
            if (row > maxRow) {
                maxRow = row;
            }
            if (col < minCol) {
                minCol = col;
            }
            if (col > maxCol) {
                maxCol = col;
            }
        }
        return new Rect(minRow, minCol, maxRow, maxCol);
    }

    /**
     * Uses the same high/low layout as mapPacked, but scales each half with FixedPoint.multiply
     * before adding the translation through addInt.
     */
    private final long mapPackedRaw(final long packed) {
        return (long)FixedPoint.addInt(FixedPoint.multiply(this.scaleX, (int)(packed >> 32)), this.translateX) << 32 | (FixedPoint.addInt(FixedPoint.multiply(this.scaleY, (int)(packed)), this.translateY) & 0xFFFFFFFFL);
    }

    /**
     * Reverses scale-then-translate per axis: the scale becomes ONE divided by s, and the
     * translation becomes -round(scaleByReciprocal(t, s)). When flag value 2 is set, the result
     * keeps scale ONE and zero translation. In both cases value 1 is cleared.
     */
    private final Transform invertScale() {
        final Transform transform = new Transform();
        transform.flags = transform.flags & 0xFFFFFFFE;
        if ((this.flags & 0x2) == 0x0) {
            transform.translateX = -FixedPoint.round(FixedPoint.scaleByReciprocal(this.translateX, this.scaleX));
            transform.translateY = -FixedPoint.round(FixedPoint.scaleByReciprocal(this.translateY, this.scaleY));
            transform.scaleX = FixedPoint.divide(FixedPoint.ONE, this.scaleX);
            transform.scaleY = FixedPoint.divide(FixedPoint.ONE, this.scaleY);
        }
        return transform;
    }

    /**
     * Fast path when both transforms are translation only: the translations add, so (2, 3) and (4,
     * -1) give (6, 2).
     */
    public static Transform multiply(final Transform outer, final Transform inner) {
        Transform result;
        if ((outer.flags & 0x1) != 0x0 && (inner.flags & 0x1) != 0x0) {
            result = new Transform(outer.translateX + inner.translateX, outer.translateY + inner.translateY);
        }
        else {
            result = concat(outer, inner);
        }
        return result;
    }

    /**
     * Translations are compared exactly and scales with FixedPoint.isEqual; flags are not
     * compared.
     */
    private static boolean sameAs(final Transform first, final Transform second) {
        return first.translateX == second.translateX && first.translateY == second.translateY && FixedPoint.isEqual(first.scaleX, second.scaleX) && FixedPoint.isEqual(first.scaleY, second.scaleY);
    }

    public static boolean differs(final Transform first, final Transform second) {
        return !sameAs(first, second);
    }

    /**
     * The mask 0xFFFFFFFC clears values 1 and 2, so setScale also drops the rotate mark. Value 1
     * comes back only when both scales are close to ONE, which snaps them to exactly ONE.
     */
    private void updateIdentity() {
        this.flags &= 0xFFFFFFFC;
        if (FixedPoint.isClose(this.scaleX, FixedPoint.ONE) && FixedPoint.isClose(this.scaleY, FixedPoint.ONE)) {
            this.scaleX = FixedPoint.ONE;
            this.scaleY = FixedPoint.ONE;
            this.flags |= 0x1;
        }
    }
}
