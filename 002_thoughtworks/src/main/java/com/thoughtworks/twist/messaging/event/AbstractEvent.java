/*
 * Base for serializable events that store their own arguments and, when executed with a registry,
 * look up the service of their target class and call one method on it. Equality, hash code and
 * string form come from reflection over the fields.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.ServiceRegistry;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractEvent<T> implements Event<T> {
    private static final long serialVersionUID = 4232514336613716460L;
	private final Class<T> serviceClass;

    public AbstractEvent(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    @Override
	public boolean equals(Object obj) { return EqualsBuilder.reflectionEquals(this, obj); }

    @Override
    public int hashCode() { return HashCodeBuilder.reflectionHashCode(this); }

    /**
     * Final, so every event finds its target the same way: lookup by the class given to the
     * constructor, then the subclass's execute with that service.
     */
    public final void execute(ServiceRegistry registry) {
        execute(registry.lookup(serviceClass));
    }

    protected abstract void execute(T service);

    @Override
    public String toString() { return ToStringBuilder.reflectionToString(this); }

}
