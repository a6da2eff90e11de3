/*
 * Callback for a walk over stored keys, given each key and the caller's context object.
 */
package unnamed;

public interface KeyVisitor {
	
	boolean visit(String key, Object context);
}
