/*
 * Claims any parameter Double.parseDouble reads, e.g. 2.5 or 1e3; others go on to the next
 * resolver.
 */
package com.thoughtworks.tide.core.resolver;

public class DoubleResolver extends AbstractNumericResolver {
    public DoubleResolver(ResolverContainer container) {
        super(container, Double.class);
    }

    protected void parse(String type) {
        Double.parseDouble(type);
    }
}
