/*
 * Catch-all resolver that accepts any text, names the type String with value stem string, and
 * renders a value by wrapping it in double quotes.
 */
package com.thoughtworks.twist.core.resolver;

public class StringResolver extends AbstractTypeResolver {

    @Override
    public boolean canResolve(String type) {
        return true;
    }

    public String value() {
        return type().toLowerCase();
    }

    public String type() {
        return "String";
    }
    
    @Override
    public String parameter(String parameter) {
        return "\"" + parameter + "\"";
    }

}
