/*
 * Resource source whose createTarget returns the GraphicsSurface given at construction, alongside
 * a public frozen flag.
 */
package unnamed;

public final class SpriteSurfaceSource extends ResourceSource {
    private GraphicsSurface surface;
    public boolean frozen;

    public GraphicsSurface createTarget() {
        return surface;
    }

    public SpriteSurfaceSource(GraphicsSurface surface, boolean frozen) {
        this.surface = surface;
        this.frozen = frozen;
    }
}
