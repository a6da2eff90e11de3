package unnamed;

public final class CacheChain extends Renderer
{
  private RenderOpBuilder renderOpBuilder = new RenderOpBuilder();
  private DeviceTextBuilder deviceTextBuilder = new DeviceTextBuilder();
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
      this.renderOpBuilder.clear();
      return;
    }
    this.renderOpBuilder.clear();
    effect.applyTo(this.deviceTextBuilder, Rect.getScratch());
    if (this.deviceTextBuilder.isDone())
    {
      effect.operation = this.deviceTextBuilder.takePending();
      this.deviceTextBuilder.clear();
      return;
    }
    this.deviceTextBuilder.clear();
    effect.applyTo(this.shapeTracker, Rect.getScratch());
    if (this.shapeTracker.isDone())
    {
      effect.operation = this.shapeTracker.buildShape();
      this.shapeTracker.clear();
      return;
    }
    this.shapeTracker.clear();
  }

  public final void buildOperation(Drawable effect)
  {
    draw(effect);
  }
}
