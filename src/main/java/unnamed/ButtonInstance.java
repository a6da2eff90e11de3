package unnamed;

/**
 * A button on the stage: the state it is drawn in (up, over while focused,
 * down while Select is held) and the transitions that run its condition
 * actions in its parent's timeline and call its onRollOver, onRollOut,
 * onPress and onRelease handlers.
 */
public final class ButtonInstance extends FocusableWidget {
    public int state = ButtonTagHandler.UP;

    public ButtonInstance(ScriptObject scope, ButtonTagHandler button, String name, int depth, int clipDepth, Transform transform, ColorTransform colorTransform) {
        super(scope, button, name, depth, clipDepth, transform, colorTransform);
    }

    public final void setOnSetFocus(FocusableWidget other) {
        this.change(ButtonTagHandler.ROLL_OVER, ButtonTagHandler.OVER, "onRollOver");
        super.setOnSetFocus(other);
    }

    public final void setOnKillFocus(FocusableWidget other) {
        this.change(ButtonTagHandler.ROLL_OUT, ButtonTagHandler.UP, "onRollOut");
        super.setOnKillFocus(other);
    }

    /** Select pressed or released on the focused button. */
    public final void select(boolean pressed) {
        if (pressed) {
            this.change(ButtonTagHandler.PRESS, ButtonTagHandler.DOWN, "onPress");
        } else {
            this.change(ButtonTagHandler.RELEASE, ButtonTagHandler.OVER, "onRelease");
        }
    }

    /** on(keyPress "..."): any button runs the actions of a pressed key, focused or not. */
    public final boolean hitTest(int keyCode, int charCode, boolean pressed, DisplayObject focus) {
        // Only presses count, and only with a parent clip. The result is whether a keyPress action
        // answered.
        return pressed && this.parentClip != null
            && ((ButtonTagHandler)this.element).actions.postEvent(this.parentClip, ButtonTagHandler.keyCondition(keyCode));
    }

    public final void draw(RenderSink sink, PooledState state) {
        ButtonTagHandler button = (ButtonTagHandler)this.element;
        // shown belongs to the shared character, so it is set only for this draw and put back to
        // UP afterwards.
        button.shown = this.state;
        super.draw(sink, state);
        button.shown = ButtonTagHandler.UP;
    }

    private void change(int condition, int state, String handler) {
        // Condition actions run in the parent's timeline; a button without a parent skips them.
        if (this.parentClip != null) {
            ((ButtonTagHandler)this.element).actions.postEvent(this.parentClip, condition);
        }
        // The handler call is queued even when the state does not change.
        CallbackQueue.getInstance().enqueue(new DeferredCall(this, handler));
        // Redraws only on a real change of state.
        if (this.state != state) {
            this.state = state;
            this.markDirty();
        }
    }
}
