package unnamed;

public final class CacheChain extends Renderer
{
  private RenderOpBuilder renderOpBuilder = new RenderOpBuilder();
  private DeviceTextBuilder textureLoader = new DeviceTextBuilder();
  private ShapeTracker shapeTracker = new ShapeTracker();
  private static CacheChain INSTANCE = new CacheChain();

  private CacheChain()
  {
  }

  public static CacheChain getInstance()
  {
    return INSTANCE;
  }

  public final void draw(Drawable effect)
  {
    effect.applyTo(this.renderOpBuilder, Rect.getScratch());
    if (this.renderOpBuilder.isDone())
    {
      effect.operation = this.renderOpBuilder.createRenderer();
      this.renderOpBuilder.reset2();
      return;
    }
    this.renderOpBuilder.reset2();
    effect.applyTo(this.textureLoader, Rect.getScratch());
    if (this.textureLoader.isDone())
    {
      effect.operation = this.textureLoader.takePending();
      this.textureLoader.reset2();
      return;
    }
    this.textureLoader.reset2();
    effect.applyTo(this.shapeTracker, Rect.getScratch());
    if (this.shapeTracker.isDone())
    {
      effect.operation = this.shapeTracker.buildShape();
      this.shapeTracker.reset2();
      return;
    }
    this.shapeTracker.reset2();
  }

  public final void buildOperation(Drawable effect)
  {
    draw(effect);
  }
}
