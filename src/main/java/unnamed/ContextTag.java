/*
 * Empty type, used only as an argument that CollectContext ignores.
 */
package unnamed;

public final class ContextTag {
}
