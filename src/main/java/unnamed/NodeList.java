/*
 * Adds an iterator that walks the list's nodes from head and skips nodes whose value is null.
 * Creating or resetting an iterator calls beginIteration, and release calls endIteration on the
 * list it was bound to, so each iterator must be released once after use.
 */
package unnamed;

public final class NodeList
extends ListBase
{
    public NodeListIterator newIterator()
    {
        return new NodeListIterator() {

            private NodeList list;
            private ListNode node;

                {
                    this.list = NodeList.this;

                    NodeList.this.beginIteration();
                    this.node = NodeList.this.head;

                    while (this.node != null && this.node.value == null) {
                        this.node = this.node.next;
                    }
                }

            public final void reset(NodeList source) {
                // Begins an iteration on source without ending one on the list held before.
                this.list = source;
                source.beginIteration();
                this.node = source.head;

                while (this.node != null && this.node.value == null) {
                    this.node = this.node.next;
                }
            }

            public final void release() {
                this.list.endIteration();
            }

            public final boolean hasNext() {
                return !NodeList.isExhausted(this.node);
            }

            public final Object next() {
                Object result = null;
                // Skips again because nodes ahead may hold null; returns null once no valued node
                // remains.
                while (this.node != null && this.node.value == null) {
                    this.node = this.node.next;
                }

                if (this.node != null) {
                    result = this.node.value;
                    this.node = this.node.next;
                }
                return result;
            }
        };
    }

    public final void accept(NodeListIterator iterator)
    {
        iterator.reset(this);
    }
}
