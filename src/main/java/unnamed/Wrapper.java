package unnamed;

public final class Wrapper extends ResourceSource {
    private GraphicsSurface surface;
    public boolean frozen;

    public GraphicsSurface createTarget() {
        return surface;
    }

    public Wrapper(GraphicsSurface surface, boolean frozen) {
        this.surface = surface;
        this.frozen = frozen;
    }
}
