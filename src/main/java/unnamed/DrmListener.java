package unnamed;

/**
 * Called by DrmStateMachine when the licence dialogue is over.
 */

public interface DrmListener {
  public void onFinished();
}
