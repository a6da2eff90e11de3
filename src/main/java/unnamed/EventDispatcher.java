package unnamed;

/**
 * EventDispatcher is a helper class for managing listeners and
 * dispatching events.
 */

public final class EventDispatcher {
  private NodeList listeners = new NodeList();

  /**
   * Adds a listener unless it is null or already added.
   * 
   * @param listener the object to add
   */

  public final void addListener(ScriptObject listener) {
    // Duplicates are skipped, so one notification calls each listener at most once.
    if (listener == null || listeners.find(listener) != null) {
      return;
    }

    listeners.add(listener);
  }

  /**
   * Removes the specified listener (removeListener of Key, Mouse, Selection, Stage).
   * @param listener the object to remove
   * @return <tt>true</tt> if the object was a listener;
   * <tt>false</tt> otherwise
   */

  public final boolean removeListener(ScriptObject listener) {
    // A null listener is never looked up and is reported as not found.
    boolean found = listener != null ? listeners.contains(listener) : false;
    if (found) {
      listeners.remove(listener);
    }
    return found;
  }

  /**
  * Notifies all listeners that an event has occurred.
  * @param source the object on which the event occurred
  * @param args the arguments
  */

  public final void notifyListeners(Object source, ObjectArray args) {
    // Listeners are called in list order, and the iterator is released once all have been called.
    NodeListIterator it = listeners.newIterator();

    while (!it.isDone()) {
      ((ScriptObject)it.next()).callMethod(source, args);
    }

    it.release();
  }
  
  /**
   * Removes all listeners.
   */
  
  public final void clearListeners() {
    NodeListIterator it = listeners.newIterator();
    
    while (!it.isDone()) {
      it.next();
    }
    
    listeners.clear();
    it.release();
  }
}
