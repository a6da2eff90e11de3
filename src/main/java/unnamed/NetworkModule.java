package unnamed;

/**
 * NetworkModule is the "Network" native module. It reports the connection
 * state, signal level and user agent, and notifies listeners on connect
 * and disconnect.
 */

public final class NetworkModule extends ListenerModule {
  /**
   * The current connection state.
   */

  private int state = 0;

  /**
   * Marks the network as connected and fires onConnect.
   * @return always <tt>true</tt>
   */
  
  private Object connect() {
    synchronized (this) {
      // 2 matches the CONNECTED constant defined in setContext.
      state = 2;  // CONNECTED
    }
    
    // Listeners are fired outside the lock, after the new state is set.
    fireEvent("onConnect", new Object[] { Boolean.TRUE });
    return Boolean.TRUE;
  } 

  /**
   * Marks the network as unconnected and fires onDisconnect.
   * 
   * @param reclaiming  the flag passed to the onDisconnect listeners
   */

  private void disconnect(boolean reclaiming) {
    synchronized (this) {
      // 0 is UNCONNECTED (and NONE) in setContext.
      state = 0;
    }
    
    fireEvent("onDisconnect", new Object[] {
        reclaiming ? Boolean.TRUE : Boolean.FALSE 
    });
  }
  
  /**
   * Returns a name for this module.
   * @return the module name
   */

  public final String getClassName() {
    return "Network";
  }
  
  /**
   * Returns the current state.
   * @return the state (disconnected, etc)
   */

  private Object getState() {
    return new Integer(state);
  }

  /**
   * Defines constants relevant for this service.
   */

  public final void setContext(ScriptBridge target) {
    target.setValue("NONE", new Integer(0));
    target.setValue("UNCONNECTED", new Integer(0));
    target.setValue("CONNECTING", new Integer(1));
    target.setValue("CONNECTED", new Integer(2));
    target.setValue("OFFLINE", new Integer(3));
    target.setValue("NOT_AVAILABLE", new Integer(4));
    target.setValue("USER_AGENT_DEFAULT", new Integer(0));
    target.setValue("USER_AGENT_WAP", new Integer(1));
  }
  
  /**
   * Returns the names of methods provided by this class.
   * @return the supported method names
   */

  public final String[] getPropertyNames() {
    // Each position in this array is the methodId in callMethod, so the order must match.
    // getProviders (3) has no case and returns undefined.
    return new String[] {
      "connect", "disconnect", "getState", "getProviders", 
      "setUserAgent", "getUserAgent", "getSignalLevel",
      "addListener", "removeListener"      
    };
  }

  /**
   * Returns the signal level, which is always 100.
   * @return the signal level
   */
  
  private static Object getSignalLevel() {
    return new Integer(100);
  }

  /**
   * Returns the current user agent.
   * @return the user agent
   */

  private static Object getUserAgent() {
    return HttpLoader.getUserAgent();
  }

  /**
   * Dispatches a native function call.
   * @param methodId the method id
   * @param args the argument set
   */

  public final Object callMethod(int methodId, ObjectArray args) {
    // Calls without a result, and unknown ids, return ScriptOps.UNDEFINED.
    switch (methodId) {
    case 0:
      return connect();
    case 1:
      // A script call always passes true as the reclaiming flag.
      disconnect(true);
      break;
    case 2:
      return getState();
    case 4:
      setUserAgent(args);
      break;
    case 5:
      return getUserAgent();
    case 6:
      return getSignalLevel();
    case 7:
      addListener(args);
      break;
    case 8:
      return removeListener(args);
    }

    return ScriptOps.UNDEFINED;
  }
  
  /**
   * Sets the user agent to the specified integer mode.
   * @param args the arguments
   */

  private static void setUserAgent(ObjectArray args) {
    // The first argument must be an Integer, e.g. USER_AGENT_WAP (1). Any other type throws
    // ClassCastException.
    HttpLoader.initUserAgent(((Integer)args.get(0)).intValue());
  }
}
