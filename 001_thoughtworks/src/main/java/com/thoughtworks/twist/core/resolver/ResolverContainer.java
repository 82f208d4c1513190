/*
 * Holds an ordered list of type resolvers and picks the first one that accepts a given text, so
 * list order sets priority.
 */
package com.thoughtworks.twist.core.resolver;

import java.util.ArrayList;
import java.util.List;

public class ResolverContainer {

    List<TypeResolver> resolvers = new ArrayList<TypeResolver>();

    public ResolverContainer() {
        create(resolvers);
    }

    private void create(final List<TypeResolver> resolvers) {
        // For "5" the Integer, Double and String resolvers all accept, so Integer wins; "5.5"
        // falls to Double and "abc" reaches String.
        resolvers.add(new IntegerResolver());
        resolvers.add(new DoubleResolver());
        resolvers.add(new BooleanResolver());
        resolvers.add(new StringResolver());
    }

    public TypeResolver resolve(final String type) {
        for (TypeResolver resolver : resolvers) {
            if (resolver.canResolve(type)) {
                return resolver;
            }
        }
        // StringResolver accepts every input, so this line runs only if the list was altered.
        return new StringResolver();
    }

    /**
     * Returns every accepting resolver in priority order; "true" yields Boolean then String.
     */
    public List<TypeResolver> resolvers(final String type) {
        final ArrayList<TypeResolver> result = new ArrayList<TypeResolver>();
        for (TypeResolver resolver : resolvers) {
            if (resolver.canResolve(type)) {
                result.add(resolver);
            }
        }
        return result;
    }
}
