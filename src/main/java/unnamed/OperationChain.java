/*
 * A singleton renderer that turns a Drawable into an operation by trying three builders in turn:
 * render ops, device text, then shapes. Each builder receives the drawable through applyTo with a
 * scratch rectangle. The first one that reports done supplies drawable.operation.
 */
package unnamed;

public final class OperationChain extends Renderer
{
  private RenderOpBuilder renderOpBuilder = new RenderOpBuilder();
  private DeviceTextBuilder deviceTextBuilder = new DeviceTextBuilder();
  private ShapeTracker shapeTracker = new ShapeTracker();
  private static OperationChain INSTANCE = new OperationChain();

  private OperationChain()
  {
  }

  public static OperationChain getInstance()
  {
    return INSTANCE;
  }

  public final void draw(Drawable drawable)
  {
    drawable.applyTo(this.renderOpBuilder, Rect.getScratch());
    if (this.renderOpBuilder.isDone())
    {
      drawable.operation = this.renderOpBuilder.createRenderer();
      // Each builder is cleared after every attempt, whether or not it succeeded, so the shared
      // instance starts empty for the next drawable.
      this.renderOpBuilder.clear();
      return;
    }
    this.renderOpBuilder.clear();
    drawable.applyTo(this.deviceTextBuilder, Rect.getScratch());
    if (this.deviceTextBuilder.isDone())
    {
      drawable.operation = this.deviceTextBuilder.takePending();
      this.deviceTextBuilder.clear();
      return;
    }
    this.deviceTextBuilder.clear();
    drawable.applyTo(this.shapeTracker, Rect.getScratch());
    if (this.shapeTracker.isDone())
    {
      drawable.operation = this.shapeTracker.buildShape();
      this.shapeTracker.clear();
      return;
    }
    // When no builder succeeds, drawable.operation is left as it was.
    this.shapeTracker.clear();
  }

  public final void buildOperation(Drawable drawable)
  {
    draw(drawable);
  }
}
