/*
 * Keeps one process-wide AlertScreenManager. init creates it only when none exists, getInstance
 * returns it or null, and shutdown detaches it before disposing it.
 */
package unnamed;

import com.quadarix.hosts.cldc.MobileCLDCHost;

// All access to the shared instance is synchronized on the class object.
public class HostManager {
	private static AlertScreenManager instance;

	public static void init(MobileCLDCHost host) {
		synchronized(HostManager.class) {
			createInstance(host);
		}
	}

	public static void shutdown() {
		AlertScreenManager previous = null;
		synchronized(HostManager.class) {
			if(instance != null) {
				previous = instance;
				instance = null;
			}
		}

		// Dispose runs outside the lock, so a slow dispose does not block other callers of
		// getInstance or init.
		if(previous != null) {
			previous.dispose();
		}

	}

	private static void createInstance(MobileCLDCHost host) {
		synchronized(HostManager.class) {
			if(instance == null) {
				instance = new AlertScreenManager(host);
			}

		}
	}

	public static AlertScreenManager getInstance() {
		synchronized(HostManager.class) {
			return instance;
		}
	}
}
