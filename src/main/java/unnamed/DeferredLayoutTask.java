package unnamed;

public final class DeferredLayoutTask extends Task {

    private SpriteInstance target;

    private ActionBlock layout;

    public DeferredLayoutTask(SpriteInstance target,ActionBlock layout) {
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
