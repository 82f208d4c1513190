/*
 * Last link of the chain: accepts any parameter, reports type String and value string, and quotes
 * its text for calls.
 */
package com.thoughtworks.tide.core.resolver;

public class StringResolver extends AbstractTypeResolver {

    public StringResolver(ResolverContainer resolverContainer) {
    }

    public TypeResolver resolve(String parameter) {
        return this;
    }

    public String value() {
        return type().toLowerCase();
    }

    public String type() {
        return "String";
    }

    @Override
    public String parameter(String parameter) {
        // For example, abc becomes "abc".
        return "\"" + parameter + "\"";
    }

}
