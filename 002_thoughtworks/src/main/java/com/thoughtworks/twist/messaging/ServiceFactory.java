/*
 * Builds a service of type T bound to a particular Session.
 */
package com.thoughtworks.twist.messaging;

public interface ServiceFactory<T> {
	public T create(Session session);
}
