/*
 * Maps service interfaces to implementations, which must be Serializable subtypes of the
 * interface.
 */
package com.thoughtworks.twist.messaging;

import java.io.Serializable;

public interface ServiceRegistry {
	public <T extends Serializable, S extends T> void register(Class<T> serviceInterface, S implementation);
	public <T> T lookup(Class<T> serviceInterface);
}
