package unnamed;

public final class ShapeTracker extends BaseState {

    public final void reset2() {
        super.reset2();
        this.state2 = 0;
        this.startX = 0;
        this.startY = 0;
        this.endX = 0;
        this.endY = 0;
        this.fillStyle = 0;
        this.lineStyle = 0;
        this.smooth = false;
    }

    public final boolean checkRange(int lineStyle, int fillMode, int fillStyle) {
        boolean useSmoothLine;
        boolean valid = (this.state2 <= 3) && fillMode == 0 && fillStyle != 0;
        if (lineStyle != 0) {
            useSmoothLine = true;
        } else {
            useSmoothLine = false;
        }

        this.smooth = useSmoothLine;
        if (valid && this.smooth) {
            Vector2 tmp = this.lineStyles.get(lineStyle);
            valid = (tmp.x == 1) && (ColorUtil.getAlpha(tmp.y) == 255);
            this.lineStyle = tmp.y;
        }
        if (valid) {
            OpcodeEntry entry = this.fillStyles.getItem(fillStyle);
            valid = (entry.type == 0 && ColorUtil.getAlpha(entry.color) == 255) || (entry.type == 204);
            if (valid) {
                this.fillStyle = entry.color;
            }
        }
        switch (this.state2) {
            case 0:
            case 2: {
                this.state2 = 2;
                break;
            }
            case 3:
            case 1: {
                this.state2 = 3;
                break;
            }
            default: {
                valid = false;
                break;
            }
        }
        if (!valid) {
            this.state = 2;
        }
        return this.state != 2;
    }

    public final void setState(Rect rect) {
        if ((this.state2 != 2) || (this.state != 1)) {
            this.state = 2;
        } else {
            this.startX = rect.left;
            this.startY = rect.top;
            this.endX = rect.right;
            this.endY = rect.bottom;
            this.state2 = 10;
            this.state = 0;
        }
    }

    public final boolean isCompatible(int x, int y) {
        switch (this.state2) {
            case 0:
            case 1: {
                this.startX = x;
                this.startY = y;
                this.state2 = 1;
                break;
            }
            case 2:
            case 3: {
                this.startX = x;
                this.startY = y;
                this.state2 = 3;
                break;
            }
            default: {
                this.state = 2;
                break;
            }
        }
        return this.state != 2;
    }

    public final boolean isValid(int h) {

        switch (this.state2) {
            case 3: {
                this.endY = this.startY + h;
                this.state2 = 4;
                break;
            }
            case 7: {
                this.endY = this.startY + h;
                this.state2 = 5;
                break;
            }
            case 9: {
                if ((this.state != 1) || (this.startY != this.endY + h)) {
                    this.state = 2;
                } else {
                    this.state2 = 10;
                    this.state = 0;
                }
                break;
            }
            case 8: {
                if (this.startY != this.endY + h) {
                    this.state = 2;
                } else {
                    this.state2 = 6;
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

    public final boolean isOpen(int w) {
        switch (this.state2) {
            case 3: {
                this.endX = this.startX + w;
                this.state2 = 7;
                break;
            }
            case 4: {
                this.endX = this.startX + w;
                this.state2 = 8;
                break;
            }
            case 5: {
                if (this.startX != this.endX + w) {
                    this.state = 2;
                } else {
                    this.state2 = 9;
                }
                break;
            }
            case 6: {
                if ((this.state != 1) || (this.startX != this.endX + w)) {
                    this.state = 2;
                } else {
                    this.state2 = 10;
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

    public final Operation buildShape() {
        Rect tmp = new Rect(IntMath.min(this.startX, this.endX),
                IntMath.min(this.startY, this.endY),
                IntMath.max(this.startX, this.endX),
                IntMath.max(this.startY, this.endY));
        return new RectOutlinePainter(tmp,
                this.fillStyle,
                this.lineStyle,
                this.smooth);
    }
    private int state2;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int fillStyle;
    private int lineStyle;
    private boolean smooth;
}
