/*
 * Accepts a parameter when the subclass's parse succeeds. Otherwise it catches
 * NumberFormatException and passes the parameter to the container, whose next resolver tries it,
 * so resolvers form a chain. type() gives the class's simple name, e.g. Integer, and value() its
 * lower-case form, integer.
 */
package com.thoughtworks.tide.core.resolver;

public abstract class AbstractNumericResolver extends AbstractTypeResolver implements TypeResolver {
    protected final ResolverContainer container;
    protected final Class type;

    public AbstractNumericResolver(ResolverContainer container, Class type) {
        this.container = container;
        this.type = type;
    }

    public TypeResolver resolve(String parameter) {
        TypeResolver result = this;
        try {
            parse(parameter);
        } catch (NumberFormatException e) {
            // The container has already moved past this resolver, so this call reaches the next
            // one in its list.
            result = container.resolve(parameter);
        }
        return result;
    }

    protected abstract void parse(String parameter);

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
