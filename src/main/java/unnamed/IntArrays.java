/*
 * Helpers for int arrays: a search that scans an ascending array from its start, and an in-place
 * recursive quicksort whose pivot is each range's first element.
 */
package unnamed;

public final class IntArrays {

    /**
     * A linear scan that stops at the first element greater than key. It returns the match index,
     * or -(stop index) - 1. Example: {-7,-5,-3} with key -6 passes -7, stops at -5 with i = 1, and
     * returns -2. An empty array returns -1.
     */
    public static int binarySearch(final int[] array, final int key) {
        final int length = array.length;

        int i = 0;
        while (i < length && array[i] <= key) {
            if (array[i] == key) {
                return i;
            }
            ++i;
        }

        return -i - 1;
    }

    public static void sort(final int[] array) {
        quickSort(array, 0, array.length);
    }

    private static void quickSort(final int[] array, int from, int end) {
        // end arrives exclusive and becomes the last index here. Ranges of zero or one element
        // stop the recursion.
        if (--end > from) {
            final int partition = partition(array, from, end, from);
            quickSort(array, from, partition);
            quickSort(array, partition + 1, end + 1);
        }
    }

    /**
     * Moves the pivot to last, packs every element ≤ pivot to the front, then swaps the pivot into
     * store, which is its final index. Example: {3,1,2} becomes {2,1,3}, both elements qualify,
     * store ends at 2, and no swap is needed.
     */
    private static int partition(final int[] array, final int from,
            final int last, final int pivotIndex) {
        final int pivot = array[pivotIndex];
        array[pivotIndex] = array[last];
        array[last] = pivot;
        int store = from;
        for (int i = from; i < last; ++i) {
            if (array[i] <= pivot) {
                if (store != i) {
                    final int tmp = array[i];
                    array[i] = array[store];
                    array[store] = tmp;
                }
                ++store;
            }
        }
        if (store != last) {
            final int tmp = array[last];
            array[last] = array[store];
            array[store] = tmp;
        }
        return store;
    }
}
