/*
 * A growable array of Objects whose size() is the array's capacity, not the number of stored
 * items. insert grows the array when the index lies past its end, remove clears a single slot
 * without shifting others, and sort runs a stable top-down merge sort over a prefix of the slots,
 * using a scratch ObjectList for each merge.
 */
package unnamed;

public class ObjectList {
    public Object[] items;

    public ObjectList() {
    }

    /**
     * Starts with exactly initialCapacity slots; 0 leaves items null.
     */
    public ObjectList(int initialCapacity) {
        resize(initialCapacity);
    }

    public final void set(int index, Object value) {
        // No growth here; the index must already be below size().
        items[index] = value;
    }

    public final void insert(int index, Object value) {
        int oldLength = items == null ? 0 : items.length;
        if (index >= oldLength) {
            int newLength;
            // Grows to IntMath.alignUp of one and a half times the old length with 4, but never
            // below index + 1, so the new slot always fits.
            if ((newLength = IntMath.alignUp(oldLength + (oldLength / 2), 4)) <= index) {
                newLength = index + 1;
            }
            resize(newLength);
        }
        items[index] = value;
    }

    public final boolean remove(int index) {
        boolean removed = false;
        // Out-of-range indexes and empty slots report false; the length never shrinks.
        if (items != null && index < items.length && items[index] != null) {
            items[index] = null;
            removed = true;
        }
        return removed;
    }

    // resizes to exactly newCapacity, truncating when it is smaller
    public final void resize(int newCapacity) {
        if (items != null) {
            Object[] newItems = new Object[newCapacity];
            int oldCapacity = items.length;
            if (newCapacity > oldCapacity) {
                System.arraycopy(items, 0, newItems, 0, oldCapacity);
            } else {
                System.arraycopy(items, 0, newItems, 0, newCapacity);
            }
            items = newItems;
        } else if (newCapacity != 0) {
            items = new Object[newCapacity];
        }
    }

    public final int size() {
        // Counts null slots as well, since it is the array length.
        if (items == null) {
            return 0;
        }
        return items.length;
    }

    public Object get(int index) {
        return items[index];
    }

    public final void sort(ItemComparator comparator, int length) {
        if (length > 1) {
            // Sorts only the first length slots, so length must not exceed size(); the scratch
            // list has length slots, enough for the largest merge.
            mergeSort(0, length - 1, comparator, new ObjectList(length));
        }
    }

    public final void mergeSort(int start, int end, ItemComparator comparator, ObjectList temp) {
        if (start < end) {
            int len = (end - start) + 1;
            int mid = (start + end) / 2;
            mergeSort(start, mid, comparator, temp);
            mergeSort(mid + 1, end, comparator, temp);
            for (int i = 0; i < len; i++) {
                temp.set(i, get(start + i));
            }
            int left = 0;
            // Left and right are offsets into temp: the left half runs from 0 to mid - start and
            // the right half from there to end - start.
            int right = (mid - start) + 1;
            for (int out = 0; out < len; out++) {
                if (right <= end - start) {
                    if (left <= mid - start) {
                        // Ties take the left element, which keeps equal items in their original
                        // order; [3, 1, 2] splits into [1, 3] and [2], and the merge takes 1, then
                        // 2 (3 > 2), then 3.
                        if (comparator.compare(temp.get(left), temp.get(right)) > 0) {
                            int dest = out + start;
                            int src = right;
                            right++;
                            set(dest, temp.get(src));
                        } else {
                            int dest = out + start;
                            int src = left;
                            left++;
                            set(dest, temp.get(src));
                        }
                    } else {
                        // The left half is used up, so the rest comes from the right.
                        int dest = out + start;
                        int src = right;
                        right++;
                        set(dest, temp.get(src));
                    }
                } else {
                    // The right half is used up, so the rest comes from the left.
                    int dest = out + start;
                    int src = left;
                    left++;
                    set(dest, temp.get(src));
                }
            }
        }
    }
}
