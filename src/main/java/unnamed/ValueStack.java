/*
 * A fixed-size stack that fills slots from the end: top starts at capacity, each push decrements
 * it first and pop increments it after, so depth is capacity minus top.
 */
package unnamed;

public final class ValueStack {
	public int capacity;

	private int top;
	public Object[] slots;

	public ValueStack(int capacity) {
		this.capacity = capacity;
		top = capacity;
		slots = new Object[capacity];
	}

	public final void pushBoolean(boolean b) {
		if (b)
			slots[--top] = Boolean.TRUE;
		else
			slots[--top] = Boolean.FALSE;
	}

	public final void pushInt(int i) {
		slots[--top] = new Integer(i);
	}

	public final void pushFloat(float f) {
		slots[--top] = new Float(f);
	}

	public final void push(Object obj) {
		slots[--top] = obj;
	}

	public final Object pop() {
		return slots[top++];
	}

	public final void skip(int count) {
		// Discards count entries without clearing their slots.
		top += count;
	}

	public final int depth() {
		return capacity - top;
	}

	public final Object peek() {
		return slots[top];
	}
}
