package unnamed;

/**
 * Abstract operation applied to a graphics surface within a dirty rectangle, with a transform
 * check.
 */
public abstract class Operation {
    public abstract void apply(GraphicsSurface output, Rect dirty, Transform xform, ColorTransform colorTransform);

    public abstract boolean accepts(Transform xform);
}
