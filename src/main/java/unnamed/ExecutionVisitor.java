package unnamed;

public abstract class ExecutionVisitor {

    public abstract void reset();

    public abstract void setState(Rect frameBounds);

    public abstract boolean isEnded();

    public abstract boolean isStarted();

    public abstract boolean accept(Context context, InstructionBuffer buffer);

    public abstract boolean hasNext();

    public abstract boolean isOpen(int handle);

    public abstract boolean process(BitmapFont font, int a, int b, Location loc, Rect bounds);

    public abstract boolean checkRange(int a, int b, int c);

    public abstract boolean isCompatible(int a, int b);

    public abstract boolean isValid(int handle);

    public abstract Transform getResult();

}
