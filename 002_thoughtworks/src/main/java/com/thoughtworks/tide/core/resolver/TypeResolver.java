/*
 * Contract for the resolver chain: resolve picks the accepting resolver, while type, value and
 * parameter format its result.
 */
package com.thoughtworks.tide.core.resolver;

public interface TypeResolver {
    TypeResolver resolve(String parameter);

    String value();

    String type();

    String parameter(String parameter);

}
