package unnamed;

/**
 * The script call stack of the current movie: one {@link ListNode} frame per
 * running function, pushed when the function is entered and popped when it
 * returns, so that a frame's next node is its caller.
 */
public final class CallStack {

    private ListNode top;

    public CallStack() {
    }

    public static CallStack getInstance() {
        // Each Kernel.current() context has its own stack.
        return Kernel.current().callStack;
    }

    public final void push(ListNode node) {
        node.next = this.top;
        this.top = node;
    }

    public final void pop() {
        // Popping an empty stack does nothing.
        if (this.top != null) {
            this.top = this.top.next;
        }
    }
}
