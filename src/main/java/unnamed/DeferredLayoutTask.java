package unnamed;

public final class DeferredLayoutTask extends Task {

    private SpriteInstance target;

    private ResourceEntry layout;

    public DeferredLayoutTask(SpriteInstance target,ResourceEntry layout) {
        super();
        this.target = target;
        this.layout = layout;
    }

    public final void run() {
        if(this.target == null || this.layout == null) {
            return;
        }

        new ActionExecutor(this.target,this.layout).execute();
    }
} // class DeferredLayoutTask end
