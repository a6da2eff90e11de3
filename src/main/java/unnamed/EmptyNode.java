package unnamed;

public final class EmptyNode extends Effect2 {

    @Override
    public final void applyTo(ExecutionVisitor visitor, Rect rect) {
    }

    @Override
    public final Rect getRect() {
        return null;
    }

}
