/* Stand-in for the host's service locator: finds the implementation registered in META-INF/services. */
package de.zalronix.contex.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public class ContexServiceLocator {
	private static final ContexServiceLocator INSTANCE = new ContexServiceLocator();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public static ContexServiceLocator getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the registered implementation of the type, or null when none is registered
	 */
	public synchronized Object getService(Class<?> type) {
		if (!services.containsKey(type)) {
			Iterator<?> found = ServiceLoader.load(type).iterator();
			services.put(type, found.hasNext() ? found.next() : null);
		}
		return services.get(type);
	}
}
