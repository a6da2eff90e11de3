package unnamed;

public abstract class Effect2 {
    public abstract Rect getRect();

    public Operation operation;

    public abstract void applyTo(ExecutionVisitor visitor, Rect rect);
}
