/*
 * Scratch state for one store scan: the store to read, plus the last matching key and its found
 * flag.
 */
package unnamed;

public final class StoreScanState {

	public RecordStorage store;
	public String matchedKey = "";
	public boolean found;

	public StoreScanState(SharedObjectData outer) {
	}
}
