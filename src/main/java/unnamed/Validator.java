/*
 * Staleness check that the object cache uses to skip or drop entries.
 */
package unnamed;

public interface Validator {
    boolean isStale();
}
