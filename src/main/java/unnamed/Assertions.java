/*
 * check and require behave the same: each throws a RuntimeException carrying the given message
 * when its condition is false.
 */
package unnamed;

public final class Assertions {

    private Assertions() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new RuntimeException(message);
        }
    }

    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new RuntimeException(message);
        }
    }
}
