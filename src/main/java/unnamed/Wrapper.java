package unnamed;

public final class Wrapper extends ResourceSource {
    private GraphicsSurface value;
    public boolean enabled;

    public GraphicsSurface createTarget() {
        return value;
    }

    public Wrapper(GraphicsSurface value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
