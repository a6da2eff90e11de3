package unnamed;

/*
 * A run of a TreeSource: its character format and its characters.
 */
public final class Item {

    public StyleSource first;
    public String items;

    public Item(StyleSource first, String items) {
        this.first = first;
        this.items = items;
    }
}
