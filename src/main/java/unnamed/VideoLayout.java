package unnamed;

public final class VideoLayout {
    public int mediaWidth;              // source video width
    public int mediaHeight;             // source video height
    public int viewWidth;               // target rect width
    public int viewHeight;              // target rect height
    public int horizontalAlign = 2;
    public int verticalAlign = 2;
    public int scaleMode = 2;           // 0=fit inside, 1=stretch, 2=no scaling, 3=fill
    public boolean visible;
    public int backgroundColor = 0xFF00FF; // 0xFF00FF when no background defined

    public VideoLayout() {}

    public VideoLayout(int mediaWidth, int mediaHeight) {
        this.mediaWidth = mediaWidth;
        this.mediaHeight = mediaHeight;
    }

    public final void copyFrom(final VideoLayout other) {
        viewWidth = other.viewWidth;
        viewHeight = other.viewHeight;
        mediaWidth = other.mediaWidth;
        mediaHeight = other.mediaHeight;
        horizontalAlign = other.horizontalAlign;
        verticalAlign = other.verticalAlign;
        scaleMode = other.scaleMode;
        visible = other.visible;
        backgroundColor = other.backgroundColor;
    }

    public final Transform computeLayout() {
        if (viewWidth == mediaWidth && viewHeight == mediaHeight) {
            return Transform.IDENTITY;
        }
        switch (scaleMode) {
            case 0:
                return computeAspectRect(true);
            case 1:
                return computeStretchRect();
            case 2:
                return computeFixedRect();
            case 3:
                return computeAspectRect(false);
            default:
                return Transform.IDENTITY;
        }
    }

    public final void parseColor(final ActionHeaderReader actionHeaderReader) {
        int nextAction = actionHeaderReader.readTagCode();
        while (!visible && nextAction != 0) {
            switch (nextAction) {
                case 9: // SetBackgroundColor
                    backgroundColor = ColorUtil.readColor(actionHeaderReader, false);
                    visible = true;
                    break;
            }
            nextAction = actionHeaderReader.readTagEnd();
        }
    }

    public final void paint(final Canvas2 canvas, final PooledState pooledState) {
        if (visible) {
            final Rect exposedRect = canvas.getSpriteNode().bounds;
            final Rect rect = new Rect(0, 0, exposedRect.getWidth(), exposedRect.getHeight());
            final DrawableItem item = new DrawableItem(rect, backgroundColor, 204, null);
            final PooledState state = Factories.pushStateFrom(pooledState);
            state.setMatrix(Transform.IDENTITY);
            canvas.drawItem(state, item);
            state.recycle();
        }
    }

    public final boolean setVisible(final boolean visible) {
        boolean changed;
        if (visible != this.visible) {
            this.visible = visible;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public final boolean setBackgroundColor(final int backgroundColor) {
        boolean changed;
        if (backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public final boolean setViewSize(final int n, final int n2) {
        boolean changed;
        if (n != viewWidth || n2 != viewHeight) {
            viewWidth = n;
            viewHeight = n2;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public final boolean setScaleMode(final int scaleMode) {
        boolean changed;
        if (scaleMode != this.scaleMode) {
            this.scaleMode = scaleMode;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public final boolean setAlignment(final int horizontalAlign, final int verticalAlign) {
        boolean changed;
        if (horizontalAlign != this.horizontalAlign || verticalAlign != this.verticalAlign) {
            this.horizontalAlign = horizontalAlign;
            this.verticalAlign = verticalAlign;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    private Transform computeStretchRect() {
        return new Transform(0, 0,
            FixedPoint.fromFloat(((float)viewWidth / (float)mediaWidth)),
            FixedPoint.fromFloat(((float)viewHeight / (float)mediaHeight))
            );
    }

    private Transform computeAspectRect(final boolean b) {
        final float n = 1.0f * viewWidth / mediaWidth;
        final float n2 = 1.0f * viewHeight / mediaHeight;
        // b picks the smaller of the two scales, otherwise the larger one
        final boolean b2 = b ? (n < n2) : (n > n2);
        int tx = 0;
        int ty = 0;
        float scale;
        if (b2) {
            scale = n;
            switch (horizontalAlign) {
                default: {
                    break;
                }
                case 1:
                    ty = (viewHeight - (int)(mediaHeight * scale));
                    break;
                case 2:
                    ty = ((viewHeight - (int)(mediaHeight * scale)) / 2);
                    break;
            }
        } else {
            scale = n2;
            switch (verticalAlign) {
                default: {
                    break;
                }
                case 1:
                    tx = (viewWidth - (int)(mediaWidth * scale));
                    break;
                case 2:
                    tx = ((viewWidth - (int)(mediaWidth * scale)) / 2);
                    break;
            }
        }
        return new Transform(tx, ty,
            FixedPoint.fromFloat(scale), FixedPoint.fromFloat(scale)
            );
    }

    private Transform computeFixedRect() {
        int tx = 0;
        switch (horizontalAlign) {
            default: {
                break;
            }
            case 1:
                tx = viewHeight - mediaHeight;
                break;
            case 2:
                tx = ((viewHeight - mediaHeight) / 2);
                break;
            case 0:
                tx = 0;
                break;
        }
        int ty = 0;
        switch (verticalAlign) {
            default: {
                break;
            }
            case 1:
                ty = viewWidth - mediaWidth;
                break;
            case 2:
                ty = ((viewWidth - mediaWidth) / 2);
                break;
            case 0:
                ty = 0;
                break;
        }
        return new Transform(ty, tx);
    }
}
