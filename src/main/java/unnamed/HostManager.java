package unnamed;

import com.quadarix.hosts.cldc.MobileCLDCHost;

// All access to the shared instance is synchronized on the class object looked up by name.
public class HostManager {
	private static AlertScreenManager instance;
	public static Class object;

	public static void init(MobileCLDCHost host) {
		Class lock;
		if(object == null) {
			lock = HostManager.class;
			object = lock;
		} else {
			lock = object;
		}

		synchronized(lock) {
			getInstance(host);
		}
	}

	public static void shutdown() {
		AlertScreenManager previous = null;
		Class lock;
		if(object == null) {
			lock = HostManager.class;
			object = lock;
		} else {
			lock = object;
		}

		synchronized(lock) {
			if(instance != null) {
				previous = instance;
				instance = null;
			}
		}

		if(previous != null) {
			previous.dispose();
		}

	}

	private static void getInstance(MobileCLDCHost host) {
		Class lock;
		if(object == null) {
			lock = HostManager.class;
			object = lock;
		} else {
			lock = object;
		}

		synchronized(lock) {
			if(instance == null) {
				instance = new AlertScreenManager(host);
			}

		}
	}

	public static AlertScreenManager getInstance() {
		Class lock;
		if(object == null) {
			lock = HostManager.class;
			object = lock;
		} else {
			lock = object;
		}

		synchronized(lock) {
			return instance;
		}
	}

	public static Class forName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
