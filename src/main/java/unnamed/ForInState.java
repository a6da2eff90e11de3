package unnamed;

public final class ForInState {

	public RecordStorage keys;
	public String matchedKey = "";
	public boolean found;

	public ForInState(ForInObject outer) {
	}
}
