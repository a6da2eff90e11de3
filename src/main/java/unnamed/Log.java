/*
 * Prints a message as one line on standard output.
 */
package unnamed;

public final class Log {
    public static void print(final String message) {
        System.out.println(message);
    }
}
