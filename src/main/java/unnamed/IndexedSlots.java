package unnamed;

/**
 * IndexedSlots is an ObjectList whose lookups return null for
 * indices past the end.
 */

public final class IndexedSlots extends ObjectList {
  public IndexedSlots() {}

  public IndexedSlots(int capacity) {
    super(capacity);
  }

  public final Object get(int index) {
    // An index at or past the end yields null instead of throwing.
    return index < items.length ? items[index] : null;
  }
}
