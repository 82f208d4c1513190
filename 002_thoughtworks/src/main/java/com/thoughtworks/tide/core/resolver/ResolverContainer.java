/*
 * Holds resolvers in the order Integer, Double, Boolean, String. Each resolve call hands the
 * parameter to the resolver at current and advances it, so a rejected parameter moves down the
 * list until StringResolver accepts it.
 */
package com.thoughtworks.tide.core.resolver;

import java.util.ArrayList;
import java.util.List;

public class ResolverContainer {
    List<TypeResolver> resolvers = new ArrayList<TypeResolver>();
    private int current;

    public ResolverContainer() {
        create(resolvers);
    }

    private void create(List<TypeResolver> resolvers) {
        resolvers.add(new IntegerResolver(this));
        resolvers.add(new DoubleResolver(this));
        resolvers.add(new BooleanResolver(this));
        resolvers.add(new StringResolver(this));
    }

    public TypeResolver resolve(String type) {
        // current is never reset, so a container serves a single parameter.
        return resolvers.get(current++).resolve(type);
    }

}
