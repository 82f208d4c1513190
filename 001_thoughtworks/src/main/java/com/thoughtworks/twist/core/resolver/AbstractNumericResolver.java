/*
 * Derives a resolver's type name from the wrapped class's simple name and its value stem by
 * lower-casing that name, so Integer.class gives type "Integer" and value "integer".
 */
package com.thoughtworks.twist.core.resolver;

public abstract class AbstractNumericResolver extends AbstractTypeResolver {

    protected final Class type;

    public AbstractNumericResolver(final Class type) {
        this.type = type;
    }

    public String getResolverValue() {
        return getResolverType().toLowerCase();
    }

    public String getResolverType() {
        return type.getSimpleName();
    }
    
    public String value() {
        return getResolverValue();
    }
    
    public String type() {
        return getResolverType();
    }

}
