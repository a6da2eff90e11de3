package unnamed;

public abstract class Renderer {
    public abstract void draw(Effect2 effect);
}
