package unnamed;

public final class DeferredActionsTask extends Task {

    private SpriteInstance target;

    private ActionBlock actions;

    public DeferredActionsTask(SpriteInstance target,ActionBlock actions) {
        super();
        this.target = target;
        this.actions = actions;
    }

    public final void run() {
        // A task built without a target or without an action block does nothing when run.
        if(this.target == null || this.actions == null) {
            return;
        }

        new ActionExecutor(this.target,this.actions).execute();
    }
} // class DeferredActionsTask end
