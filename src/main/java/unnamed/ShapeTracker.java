/*
 * Checks whether a shape's drawing records describe one axis-aligned rectangle with a solid fill
 * and at most a one-unit opaque outline, and builds a RectOutlinePainter for it. Records arrive
 * either as selectStyles, then moveTo, then four alternating vertical and horizontal lines
 * returning to the start, or as selectStyles followed by a single rectangle call. step tracks
 * progress and state becomes 2 once anything does not fit. A finished rectangle leaves step 10 and
 * state 0.
 */
package unnamed;

public final class ShapeTracker extends OperationBuilder {

    public final void clear() {
        super.clear();
        this.step = 0;
        this.startX = 0;
        this.startY = 0;
        this.endX = 0;
        this.endY = 0;
        this.fillColor = 0;
        this.lineColor = 0;
        this.hasLine = false;
    }

    /**
     * Valid only before any line, with no fillStyle0 and a nonzero fillStyle1. A line must be one
     * unit wide and fully opaque, and the fill must be either opaque type 0 or type 204.
     */
    public final boolean selectStyles(int lineStyle, int fillStyle0, int fillStyle1) {
        boolean hasLine;
        boolean valid = (this.step <= 3) && fillStyle0 == 0 && fillStyle1 != 0;
        if (lineStyle != 0) {
            hasLine = true;
        } else {
            hasLine = false;
        }

        this.hasLine = hasLine;
        if (valid && this.hasLine) {
            LineStyle line = this.lineStyles.get(lineStyle);
            valid = (line.width == 1) && (ColorUtil.getAlpha(line.color) == 255);
            this.lineColor = line.color;
        }
        if (valid) {
            FillStyle entry = this.fillStyles.getItem(fillStyle1);
            valid = (entry.type == 0 && ColorUtil.getAlpha(entry.color) == 255) || (entry.type == 204);
            if (valid) {
                this.fillColor = entry.color;
            }
        }
        // Steps 0 and 2 mean no moveTo yet, and 1 and 3 mean the start point is set; choosing
        // styles turns them into 2 or 3.
        switch (this.step) {
            case 0:
            case 2: {
                this.step = 2;
                break;
            }
            case 3:
            case 1: {
                this.step = 3;
                break;
            }
            default: {
                valid = false;
                break;
            }
        }
        // No method here moves state away from 2 once it is set.
        if (!valid) {
            this.state = 2;
        }
        return this.state != 2;
    }

    public final void rectangle(Rect rect) {
        // Accepted only right after selectStyles with no moveTo, and only when state is 1; this
        // class never sets 1 itself.
        if ((this.step != 2) || (this.state != 1)) {
            this.state = 2;
        } else {
            this.startX = rect.left;
            this.startY = rect.top;
            this.endX = rect.right;
            this.endY = rect.bottom;
            this.step = 10;
            this.state = 0;
        }
    }

    public final boolean moveTo(int x, int y) {
        switch (this.step) {
            case 0:
            case 1: {
                this.startX = x;
                this.startY = y;
                this.step = 1;
                break;
            }
            case 2:
            case 3: {
                this.startX = x;
                this.startY = y;
                this.step = 3;
                break;
            }
            default: {
                this.state = 2;
                break;
            }
        }
        return this.state != 2;
    }

    /**
     * From step 3 this is the first edge and sets endY (step 4), and from step 7 it is the second
     * edge (step 5). At steps 8 and 9 it must bring y back to startY, so with startY 0 and endY 10
     * only h = -10 passes.
     */
    public final boolean verticalLine(int h) {

        switch (this.step) {
            case 3: {
                this.endY = this.startY + h;
                this.step = 4;
                break;
            }
            case 7: {
                this.endY = this.startY + h;
                this.step = 5;
                break;
            }
            case 9: {
                if ((this.state != 1) || (this.startY != this.endY + h)) {
                    this.state = 2;
                } else {
                    this.step = 10;
                    this.state = 0;
                }
                break;
            }
            case 8: {
                if (this.startY != this.endY + h) {
                    this.state = 2;
                } else {
                    this.step = 6;
                }
                break;
            }
            default: {
                this.state = 2;
                break;
            }
        }

        return this.state != 2;
    }

    /**
     * Mirrors verticalLine on x. Tracing moveTo(0,0), vertical 10, horizontal 20, vertical -10 and
     * horizontal -20 passes through steps 3, 4, 8, 6 and 10, ending with state 0 if state was 1.
     */
    public final boolean horizontalLine(int w) {
        switch (this.step) {
            case 3: {
                this.endX = this.startX + w;
                this.step = 7;
                break;
            }
            case 4: {
                this.endX = this.startX + w;
                this.step = 8;
                break;
            }
            case 5: {
                if (this.startX != this.endX + w) {
                    this.state = 2;
                } else {
                    this.step = 9;
                }
                break;
            }
            case 6: {
                if ((this.state != 1) || (this.startX != this.endX + w)) {
                    this.state = 2;
                } else {
                    this.step = 10;
                    this.state = 0;
                }
                break;
            }
            default: {
                this.state = 2;
                break;
            }
        }

        return this.state != 2;
    }

    /**
     * min and max order the corners, so a path from start (20,10) to end (0,0) still gives
     * Rect(0,0,20,10).
     */
    public final Operation buildShape() {
        Rect rect = new Rect(IntMath.min(this.startX, this.endX),
                IntMath.min(this.startY, this.endY),
                IntMath.max(this.startX, this.endX),
                IntMath.max(this.startY, this.endY));
        return new RectOutlinePainter(rect,
                this.fillColor,
                this.lineColor,
                this.hasLine);
    }
    private int step;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int fillColor;
    private int lineColor;
    private boolean hasLine;
}
