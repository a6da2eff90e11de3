/*
 * List node for an id and a name, linked in front of the given previous node.
 */
package unnamed;

public final class NamedNode {
    public int id;
    public NamedNode next;
    public String name;

    public NamedNode(int id, String name, NamedNode previous) {
        this.id = id;
        this.next = previous;
        this.name = name;
    }
}
