package unnamed;

// the children of a sprite in depth order, linked through DisplayObject.prevSibling/nextSibling;
// DisplayObject.placedFrame records the frame a child was placed on
public final class DisplayList {
    private DisplayObject head;
    // the clip depth in force before the first child
    public int baseDepth;

    public DisplayList() {
    }

    public final void reset() {
        this.head = null;
        this.baseDepth = 0;
    }

    public final Cursor iterate() {
        return new Cursor(this.head);
    }

    // mode 1: the child at exactly that depth
    public final DisplayObject findAt(int depth, int mode) {
        DisplayObject child = this.head;
        // Children are kept in ascending depth order, so the scan stops at the first child at or
        // past the requested depth.
        while (child != null && child.depth < depth) {
            child = child.nextSibling;
        }
        return (child != null && child.depth == depth) ? child : null;
    }

    public final DisplayObject findByName(String name) {
        for (DisplayObject child = this.head; child != null; child = child.nextSibling) {
            // Only FocusableWidget children can match, and the first in depth order wins. name
            // must not be null.
            if (child instanceof FocusableWidget && name.equals(((FocusableWidget)child).name)) {
                return child;
            }
        }
        return null;
    }

    // puts child at its depth, replacing the child there unless that one is the same
    // placement (same frame, character and name); false when the old child stays
    public final boolean insert(DisplayObject child, int frame) {
        child.placedFrame = frame;
        DisplayObject old = this.findAt(child.depth, 1);
        if (old != null) {
            if (old.isSamePlacement(child)) {
                // going back to the frame it was placed on: it takes that frame's matrix again
                old.setTransform(child.transform);
                return false;
            }
            this.detach(old);
        }
        this.link(child);
        // a new clip is constructed (first frame, onLoad, playing) at the next step
        child.onInserted();
        return true;
    }

    public final void removeAt(int depth, int frame) {
        DisplayObject child = this.findAt(depth, 1);
        if (child != null) {
            this.detach(child);
        }
    }

    public final void remove(DisplayObject child) {
        // A child with no previous sibling that is not the head is taken as not in this list and
        // is left untouched.
        if (child.prevSibling != null) {
            child.prevSibling.nextSibling = child.nextSibling;
        } else if (this.head == child) {
            this.head = child.nextSibling;
        } else {
            return;
        }
        if (child.nextSibling != null) {
            child.nextSibling.prevSibling = child.prevSibling;
        }
        child.prevSibling = null;
        child.nextSibling = null;
    }

    public final void swap(int depth, int otherDepth) {
        if (depth == otherDepth) {
            return;
        }
        DisplayObject first = this.findAt(depth, 1);
        DisplayObject second = this.findAt(otherDepth, 1);
        // Both children leave the list before either is relinked, so link places each by its new
        // depth. If only one exists, it simply moves to the other depth.
        if (first != null) {
            this.remove(first);
            first.depth = otherDepth;
            first.markDirty();
        }
        if (second != null) {
            this.remove(second);
            second.depth = depth;
            second.markDirty();
            this.link(second);
        }
        if (first != null) {
            this.link(first);
        }
    }

    public final int nextHighestDepth() {
        // The result is one above the highest depth and never below 0. Depths -16383, 3 and 7 give
        // 8; an empty list gives 0.
        int depth = 0;
        for (DisplayObject child = this.head; child != null; child = child.nextSibling) {
            if (child.depth >= depth) {
                depth = child.depth + 1;
            }
        }
        return depth;
    }

    // going back to frame: drops the timeline children placed after it
    public final void rewindTo(int frame) {
        DisplayObject child = this.head;
        while (child != null) {
            // The next sibling is read first because detach clears the links of the removed child.
            DisplayObject next = child.nextSibling;
            // Only negative depths are rewound; children at depth 0 and above stay.
            if (child.depth < 0 && child.placedFrame > frame) {
                this.detach(child);
            }
            child = next;
        }
    }

    private void detach(DisplayObject child) {
        if (child.parentClip != null) {
            // the child's own removal: a sprite unloads first (onUnload, onClipEvent(unload))
            child.unload();
        }
        this.remove(child);
    }

    private void link(DisplayObject child) {
        DisplayObject prev = null;
        DisplayObject next = this.head;
        // A new child goes before any child already at an equal depth.
        while (next != null && next.depth < child.depth) {
            prev = next;
            next = next.nextSibling;
        }
        child.prevSibling = prev;
        child.nextSibling = next;
        if (prev == null) {
            this.head = child;
        } else {
            prev.nextSibling = child;
        }
        if (next != null) {
            next.prevSibling = child;
        }
    }

    // walks the children upwards; current is the child next() returns
    public static final class Cursor {
        public DisplayObject current;

        Cursor(DisplayObject first) {
            this.current = first;
        }

        public final boolean atEnd() {
            return this.current == null;
        }

        /**
         * Check atEnd first, because calling next at the end throws a NullPointerException.
         */
        public final DisplayObject next() {
            DisplayObject child = this.current;
            this.current = child.nextSibling;
            return child;
        }
    }
}
