package unnamed;

public final class Transform {
    public static final Transform IDENTITY = new Transform();
    public int scaleX;
    public int scaleY;
    public int translateX;
    public int translateY;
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

    public Transform(final int translateX, final int translateY) {
        this.scaleX = FixedPoint.ONE;
        this.scaleY = FixedPoint.ONE;
        this.translateX = translateX;
        this.translateY = translateY;
        this.flags = 1;
    }

    public Transform(final int translateX, final int translateY, final int scaleX, final int scaleY, final int skewX, final int skewY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.updateIdentity();
    }

    public Transform(final int translateX, final int translateY, final int scaleX, final int scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        int fixedPoint = FixedPoint.ONE;
        if (FixedPoint.isClose(scaleX, fixedPoint) && FixedPoint.isClose(scaleY, fixedPoint)) {
            this.scaleX = fixedPoint;
            this.scaleY = fixedPoint;
            this.flags = 1;
        }
    }

    public final void reset() {
        this.scaleX = FixedPoint.ONE;
        this.scaleY = FixedPoint.ONE;
        this.flags = 1;
    }

    public final void read(final BitBuffer actionHeaderReader) {
        actionHeaderReader.resetBits();
        boolean hasScale;
        if (hasScale = actionHeaderReader.readBoolean()) {
            final int bits = actionHeaderReader.readBits(5);
            int signedBits = actionHeaderReader.readSignedBits(bits);
            int signedBits2 = actionHeaderReader.readSignedBits(bits);
            if (FixedPoint.isClose(signedBits, 65536)) {
                signedBits = 65536;
            }
            if (FixedPoint.isClose(signedBits2, 65536)) {
                signedBits2 = 65536;
            }
            if (signedBits == 65536 && signedBits2 == 65536) {
                hasScale = false;
            }
            this.scaleX = signedBits;
            this.scaleY = signedBits2;
        }
        else {
            this.scaleX = FixedPoint.ONE;
            this.scaleY = FixedPoint.ONE;
        }
        final boolean hasRotate;
        if (hasRotate = actionHeaderReader.readBoolean()) {
            // rotate/skew values are read but not kept
            final int bits2 = actionHeaderReader.readBits(5);
            actionHeaderReader.readSignedBits(bits2);
            actionHeaderReader.readSignedBits(bits2);
        }
        final int bits3 = actionHeaderReader.readBits(5);
        this.translateX = actionHeaderReader.readSignedBits(bits3);
        this.translateY = actionHeaderReader.readSignedBits(bits3);
        this.flags = 1;
        if (hasScale | hasRotate) {
            this.flags &= 0xFFFFFFFE;
            if (hasRotate) {
                this.flags |= 0x2;
            }
        }
    }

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

    public final long mapPacked(long packed) {
        final int i = (int)(packed >> 32);
        final int j = (int)(packed);
        if ((this.flags & 0x1) != 0x0) {
            long k = (long)(FixedPoint.addInt(i, this.translateX)) << 32L;
            k |= (FixedPoint.addInt(j, this.translateY) & 0xFFFFFFFFL);
            packed = k;
        }
        else {
            packed = this.mapPackedRaw(((long)i << 32L | (j & 0xFFFFFFFFL)));
        }
        return packed;
    }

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

    public final long mapLong(long pack) {
        if ((this.flags & 0x1) != 0x0) {
            pack = PairPacker.pack(PairPacker.getX(pack) + this.translateX, PairPacker.getY(pack) + this.translateY);
        }
        else {
            pack = this.mapPackedLong(pack);
        }
        return pack;
    }

    public final Rect mapRect(final Rect rect) {
        Rect rect2;
        if ((this.flags & 0x1) != 0x0) {
            rect2 = new Rect(rect.left + this.translateX, rect.top + this.translateY, rect.right + this.translateX, rect.bottom + this.translateY);
        }
        else {
            rect2 = this.mapRectBounds(rect);
        }
        return rect2;
    }

    public final Transform set(final Transform transform) {
        this.translateX = transform.translateX;
        this.translateY = transform.translateY;
        this.scaleX = transform.scaleX;
        this.scaleY = transform.scaleY;
        this.flags = transform.flags;
        return this;
    }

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

    public final boolean isDegenerate() {
        final int fixedPoint = FixedPoint.make(0, 0);
        return FixedPoint.isLess(this.scaleX, fixedPoint) || FixedPoint.isLess(this.scaleY, fixedPoint);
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

    public final long getScaleXPacked() {
        return (long)this.scaleX << 32;
    }

    public final long getScaleYPacked() {
        return this.scaleY & 0xFFFFFFFFL;
    }

    public final boolean equalsScale(final Transform transform) {
        return FixedPoint.isEqual(transform.scaleY, this.scaleY) && FixedPoint.isEqual(transform.scaleX, this.scaleX);
    }

    private static Transform concat(final Transform transform, final Transform transform2) {
        final Transform transform3 = new Transform();
        transform3.translateX = transform.translateX + FixedPoint.round(FixedPoint.multiplyPlain(transform.scaleX, transform2.translateX));
        transform3.translateY = transform.translateY + FixedPoint.round(FixedPoint.multiplyPlain(transform.scaleY, transform2.translateY));
        transform3.scaleX = FixedPoint.multiply(transform.scaleX, transform2.scaleX);
        transform3.scaleY = FixedPoint.multiply(transform.scaleY, transform2.scaleY);
        final int fixedPoint = FixedPoint.ONE;
        if (!FixedPoint.isClose(transform3.scaleX, fixedPoint) || !FixedPoint.isClose(transform3.scaleY, fixedPoint)) {
            transform3.flags &= 0xFFFFFFFE;
        }
        return transform3;
    }

    private final int applyScaleX(final int x) {
        return this.translateX + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleX, x));
    }

    private final int applyScaleY(final int y) {
        return this.translateY + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleY, y));
    }

    private final long mapPackedLong(final long packed) {
        return PairPacker.pack(this.translateX + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleX, PairPacker.getX(packed))), this.translateY + FixedPoint.round(FixedPoint.multiplyPlain(this.scaleY, PairPacker.getY(packed))));
    }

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

    private final long mapPackedRaw(final long packed) {
        return (long)FixedPoint.addInt(FixedPoint.multiply(this.scaleX, (int)(packed >> 32)), this.translateX) << 32 | (FixedPoint.addInt(FixedPoint.multiply(this.scaleY, (int)(packed)), this.translateY) & 0xFFFFFFFFL);
    }

    private final Transform invertScale() {
        final Transform transform = new Transform();
        transform.flags = transform.flags & 0xFFFFFFFE;
        if ((this.flags & 0x2) == 0x0) {
            final int make = FixedPoint.make(1, 0);
            transform.translateX = -FixedPoint.round(FixedPoint.scaleByReciprocal(this.translateX, this.scaleX));
            transform.translateY = -FixedPoint.round(FixedPoint.scaleByReciprocal(this.translateY, this.scaleY));
            transform.scaleX = FixedPoint.divide(make, this.scaleX);
            transform.scaleY = FixedPoint.divide(make, this.scaleY);
        }
        return transform;
    }

    public static Transform multiply(final Transform transform, final Transform transform2) {
        Transform transform3;
        if ((transform.flags & 0x1) != 0x0 && (transform2.flags & 0x1) != 0x0) {
            transform3 = new Transform(transform.translateX + transform2.translateX, transform.translateY + transform2.translateY);
        }
        else {
            transform3 = concat(transform, transform2);
        }
        return transform3;
    }

    private static boolean sameAs(final Transform transform, final Transform transform2) {
        return transform.translateX == transform2.translateX && transform.translateY == transform2.translateY && FixedPoint.isEqual(transform.scaleX, transform2.scaleX) && FixedPoint.isEqual(transform.scaleY, transform2.scaleY);
    }

    public static boolean differs(final Transform transform, final Transform transform2) {
        return !sameAs(transform, transform2);
    }

    private void updateIdentity() {
        final int fixedPoint = FixedPoint.ONE;
        this.flags &= 0xFFFFFFFC;
        if (FixedPoint.isClose(this.scaleX, fixedPoint) && FixedPoint.isClose(this.scaleY, fixedPoint)) {
            this.scaleX = fixedPoint;
            this.scaleY = fixedPoint;
            this.flags |= 0x1;
        }
    }
}
