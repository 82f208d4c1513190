/*
 * Claims parameters that read as a boolean, then falls through to the next resolver.
 */
package com.thoughtworks.tide.core.resolver;

public class BooleanResolver extends AbstractNumericResolver implements TypeResolver {

    public BooleanResolver(ResolverContainer resolverContainer) {
        super(resolverContainer, Boolean.class);
    }

    protected void parse(String type) {
        boolean parseBoolean = Boolean.parseBoolean(type);
        // parseBoolean is true only for "true" in any case, so e.g. "yes" is rejected as neither
        // true nor false.
        if (!parseBoolean && !type.toLowerCase().equals("false")) {
            throw new NumberFormatException();
        }
    }

}
