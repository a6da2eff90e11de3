package unnamed;

public final class CacheChain extends Renderer
{
  private RenderOpBuilder primaryCache = new RenderOpBuilder();
  private TextureLoader secondaryCache = new TextureLoader();
  private ShapeTracker tertiaryCache = new ShapeTracker();
  private static CacheChain INSTANCE = new CacheChain();

  private CacheChain()
  {
  }

  public static CacheChain getInstance()
  {
    return INSTANCE;
  }

  public final void draw(Effect2 effect)
  {
    effect.applyTo(this.primaryCache, Rect.getScratch());
    if (this.primaryCache.isDone())
    {
      effect.operation = this.primaryCache.createRenderer();
      this.primaryCache.reset2();
      return;
    }
    this.primaryCache.reset2();
    effect.applyTo(this.secondaryCache, Rect.getScratch());
    if (this.secondaryCache.isDone())
    {
      effect.operation = this.secondaryCache.takePending();
      this.secondaryCache.reset2();
      return;
    }
    this.secondaryCache.reset2();
    effect.applyTo(this.tertiaryCache, Rect.getScratch());
    if (this.tertiaryCache.isDone())
    {
      effect.operation = this.tertiaryCache.buildShape();
      this.tertiaryCache.reset2();
      return;
    }
    this.tertiaryCache.reset2();
  }

  public final void refillFromCaches(Effect2 effect)
  {
    draw(effect);
  }
}
