package unnamed;

public final class StoreScanState {

	public RecordStorage keys;
	public String matchedKey = "";
	public boolean found;

	public StoreScanState(SharedObjectData outer) {
	}
}
