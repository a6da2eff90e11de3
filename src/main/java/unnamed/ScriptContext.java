package unnamed;

/*
 * Owner given to pooled clip rects; none is active, so DrawCommand refills them
 */
public final class ScriptContext {
    public static Operation current() {
        return null;
    }
}
