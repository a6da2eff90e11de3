/*
 * Validator that never reports staleness: isStale always returns false.
 */
package unnamed;

public final class AlwaysFalseCheck implements Validator
{
    public final boolean isStale() {
        return false;
    }
}
