/*
 * Describes how media of one size is placed in a view of another: sizes, alignment, scale mode and
 * an optional background color. computeLayout turns these fields into a Transform, choosing
 * stretch, aspect-preserving fit or fill, or unscaled placement. Each setter returns whether a
 * value actually changed, letting callers skip relayout when nothing did. parseColor reads the
 * background color from tag data, and paint fills the view with it while visible is set.
 */
package unnamed;

public final class StageLayout {
    public int mediaWidth;              // source video width
    public int mediaHeight;             // source video height
    public int viewWidth;               // target rect width
    public int viewHeight;              // target rect height
    /**
     * Alignment codes: 1 puts all leftover space before the media, 2 splits it evenly, and any
     * other value leaves the offset at 0.
     */
    public int verticalAlign = 2;
    public int horizontalAlign = 2;
    public int scaleMode = 2;           // 0=fit inside, 1=stretch, 2=no scaling, 3=fill
    /**
     * Set by parseColor on finding a background tag, or by setVisible; paint draws nothing while
     * it is false.
     */
    public boolean visible;
    public int backgroundColor = 0xFF00FF; // 0xFF00FF when no background defined

    public StageLayout() {}

    public StageLayout(int mediaWidth, int mediaHeight) {
        this.mediaWidth = mediaWidth;
        this.mediaHeight = mediaHeight;
    }

    public final void copyFrom(final StageLayout other) {
        viewWidth = other.viewWidth;
        viewHeight = other.viewHeight;
        mediaWidth = other.mediaWidth;
        mediaHeight = other.mediaHeight;
        verticalAlign = other.verticalAlign;
        horizontalAlign = other.horizontalAlign;
        scaleMode = other.scaleMode;
        visible = other.visible;
        backgroundColor = other.backgroundColor;
    }

    public final Transform computeLayout() {
        // Equal sizes give the identity regardless of scale mode or alignment.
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
            // Unknown scale modes also fall back to the identity.
            default:
                return Transform.IDENTITY;
        }
    }

    /**
     * Reads tags until a tag code of 0, or until the first background tag sets visible; if visible
     * is already true, only the first tag code is read. The value from readTagEnd serves as the
     * next tag code.
     */
    public final void parseColor(final SwfTagReader reader) {
        int tag = reader.readTagCode();
        while (!visible && tag != 0) {
            switch (tag) {
                case 9: // SetBackgroundColor
                    backgroundColor = ColorUtil.readColor(reader, false);
                    visible = true;
                    break;
            }
            tag = reader.readTagEnd();
        }
    }

    public final void paint(final RenderSink canvas, final PooledState pooledState) {
        // The fill rectangle starts at 0,0 and takes its size from the canvas's sprite-node
        // bounds, not from viewWidth and viewHeight.
        if (visible) {
            final Rect exposedRect = canvas.getSpriteNode().bounds;
            final Rect rect = new Rect(0, 0, exposedRect.getWidth(), exposedRect.getHeight());
            final DrawableItem item = new DrawableItem(rect, backgroundColor, 204, null);
            // Draws on a state pushed from the caller's, with an identity matrix, so the fill
            // ignores any current transform; the pushed state is recycled afterwards.
            final PooledState state = Factories.pushStateFrom(pooledState);
            state.setMatrix(Transform.IDENTITY);
            canvas.drawItem(state, item);
            state.recycle();
        }
    }

    /**
     * Like the setters below, returns true only when the stored value changed.
     */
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

    public final boolean setViewSize(final int width, final int height) {
        boolean changed;
        if (width != viewWidth || height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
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

    public final boolean setAlignment(final int verticalAlign, final int horizontalAlign) {
        boolean changed;
        if (verticalAlign != this.verticalAlign || horizontalAlign != this.horizontalAlign) {
            this.verticalAlign = verticalAlign;
            this.horizontalAlign = horizontalAlign;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * Scales each axis independently: a 320x240 view over 160x160 media gives 2.0 and 1.5, with no
     * offset. A media size of 0 gives an infinite or NaN scale.
     */
    private Transform computeStretchRect() {
        return new Transform(0, 0,
            FixedPoint.fromFloat(((float)viewWidth / (float)mediaWidth)),
            FixedPoint.fromFloat(((float)viewHeight / (float)mediaHeight))
            );
    }

    /**
     * Both axes share one scale. For a 320x240 view and 160x160 media, scaleX is 2.0 and scaleY
     * 1.5. Fit inside takes 1.5, and with horizontalAlign 2 gives tx = (320 - 240) / 2 = 40. Fill
     * takes 2.0, and with verticalAlign 2 gives ty = (240 - 320) / 2 = -40, so the overflow is
     * split evenly.
     */
    private Transform computeAspectRect(final boolean fitInside) {
        final float scaleX = 1.0f * viewWidth / mediaWidth;
        final float scaleY = 1.0f * viewHeight / mediaHeight;
        // fitInside picks the smaller of the two scales, otherwise the larger one
        final boolean useScaleX = fitInside ? (scaleX < scaleY) : (scaleX > scaleY);
        int tx = 0;
        int ty = 0;
        float scale;
        // Only the axis whose scale was not chosen can have leftover space, so only that axis gets
        // an offset; equal scales take the scaleY branch in both modes.
        if (useScaleX) {
            scale = scaleX;
            switch (verticalAlign) {
                default: {
                    break;
                }
                case 1:
                    // The cast truncates the scaled size before it is subtracted.
                    ty = (viewHeight - (int)(mediaHeight * scale));
                    break;
                case 2:
                    ty = ((viewHeight - (int)(mediaHeight * scale)) / 2);
                    break;
            }
        } else {
            scale = scaleY;
            switch (horizontalAlign) {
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

    /**
     * Unscaled placement: a 320x240 view and 160x100 media with both alignments 2 give tx 80 and
     * ty 70. Media larger than the view gives negative offsets.
     */
    private Transform computeFixedRect() {
        int ty = 0;
        switch (verticalAlign) {
            default: {
                break;
            }
            case 1:
                ty = viewHeight - mediaHeight;
                break;
            case 2:
                ty = ((viewHeight - mediaHeight) / 2);
                break;
            case 0:
                ty = 0;
                break;
        }
        int tx = 0;
        switch (horizontalAlign) {
            default: {
                break;
            }
            case 1:
                tx = viewWidth - mediaWidth;
                break;
            case 2:
                tx = ((viewWidth - mediaWidth) / 2);
                break;
            case 0:
                tx = 0;
                break;
        }
        return new Transform(tx, ty);
    }
}
