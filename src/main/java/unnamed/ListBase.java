package unnamed;

/*
 * Singly linked list of ListNodes with tail append. While an iterator is
 * open (beginIteration/endIteration) a removal only clears the node's value;
 * the emptied nodes are unlinked by flush() once the last iteration ends.
 */
public class ListBase {

    public ListNode head;
    private ListNode tail;
    private int iterating;

    public final void add(Object value) {
        ListNode node = new ListNode(value, null);

        if (this.tail == null) {
            this.head = node;
        } else {
            this.tail.next = node;
        }

        this.tail = node;
    }

    public final void append(Object value) {
        this.add(value);
    }

    public final void insert(Object value) {
        ListNode node = new ListNode(value, this.head);

        this.head = node;
        if (this.tail == null) {
            this.tail = node;
        }
    }

    public final ListNode find(Object value) {
        for (ListNode node = this.head; node != null; node = node.next) {
            if (node.value == value) {
                return node;
            }
        }

        return null;
    }

    public final boolean contains(Object value) {
        return this.find(value) != null;
    }

    // Removes a value, or the node itself when given a node of this list.
    public final void remove(Object value) {
        ListNode node;

        if (value instanceof ListNode) {
            node = (ListNode) value;
        } else {
            node = this.find(value);
        }

        if (node != null) {
            this.removeNode(node);
        }
    }

    // Unlinks the node; its next link is kept so that a walk standing on it can go on.
    public final void removeNode(ListNode node) {
        if (this.iterating > 0) {
            node.value = null;
            return;
        }

        ListNode previous = null;
        ListNode current = this.head;

        while (current != null && current != node) {
            previous = current;
            current = current.next;
        }

        if (current == null) {
            return;
        }

        if (previous == null) {
            this.head = node.next;
        } else {
            previous.next = node.next;
        }

        if (this.tail == node) {
            this.tail = previous;
        }
    }

    public final void clear() {
        if (this.iterating > 0) {
            for (ListNode node = this.head; node != null; node = node.next) {
                node.value = null;
            }
        } else {
            this.head = null;
            this.tail = null;
        }
    }

    // Unlinks the nodes whose value was removed.
    public final void flush() {
        ListNode previous = null;
        ListNode node = this.head;

        while (node != null) {
            if (node.value == null) {
                if (previous == null) {
                    this.head = node.next;
                } else {
                    previous.next = node.next;
                }
            } else {
                previous = node;
            }

            node = node.next;
        }

        this.tail = previous;
    }

    public final boolean isEmpty() {
        return isExhausted(this.head);
    }

    public final void beginIteration() {
        ++this.iterating;
    }

    public final void endIteration() {
        if (--this.iterating == 0) {
            this.flush();
        }
    }

    public static Object getNext(Object node) {
        return ((ListNode) node).next;
    }

    public static ListNode nextOf(ListNode node) {
        return node.next;
    }

    public static ListNode advance(ListNode node) {
        return node.next;
    }

    public static Object getItem(Object node) {
        return ((ListNode) node).value;
    }

    public static Object dataOf(ListNode node) {
        return node.value;
    }

    // True when no node from this one on holds a value.
    public static boolean isExhausted(ListNode node) {
        while (node != null) {
            if (node.value != null) {
                return false;
            }
            node = node.next;
        }

        return true;
    }
}
