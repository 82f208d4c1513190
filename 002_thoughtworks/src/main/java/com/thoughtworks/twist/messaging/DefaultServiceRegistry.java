/*
 * Keeps one implementation per interface in a map. Registering a class that is not an interface
 * throws IllegalArgumentException, registering an interface again replaces the earlier entry, and
 * lookup returns null for an unregistered interface.
 */
package com.thoughtworks.twist.messaging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DefaultServiceRegistry implements ServiceRegistry {
	public Map<Class<?>, Object> map = new HashMap<Class<?>, Object>();

	public <T> T lookup(Class<T> serviceInterface) {
		return serviceInterface.cast(map.get(serviceInterface));
	}
	
	public <T extends Serializable, S extends T> void register(Class<T> serviceInterface, S implementation) {
		checkInterface(serviceInterface);
		map.put(serviceInterface, implementation);		
	}

	private <T> void checkInterface(Class<T> serviceInterface) {
		if (!serviceInterface.isInterface()) {
			throw new IllegalArgumentException(serviceInterface.getSimpleName() + " is not an interface");
		}
	}
}
