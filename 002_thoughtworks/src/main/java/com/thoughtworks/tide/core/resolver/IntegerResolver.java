/*
 * Claims parameters Integer.parseInt reads; "7" resolves here, while "7.5" goes on to the Double
 * resolver.
 */
package com.thoughtworks.tide.core.resolver;

public class IntegerResolver extends AbstractNumericResolver implements TypeResolver {
    public IntegerResolver(ResolverContainer container) {
        super(container, Integer.class);
    }

    protected void parse(String type) {
        Integer.parseInt(type);
    }
}
