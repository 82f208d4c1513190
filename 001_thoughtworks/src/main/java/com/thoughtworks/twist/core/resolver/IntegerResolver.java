/*
 * Accepts text that Integer.parseInt parses, such as "42" or "-3"; out-of-range text like
 * "3000000000" throws and yields false.
 */
package com.thoughtworks.twist.core.resolver;

public class IntegerResolver extends AbstractNumericResolver implements TypeResolver {

    public IntegerResolver() {
        super(Integer.class);
    }

    public boolean canResolve(final String type) {
        try {
            Integer.parseInt(type);
        } catch (final Exception e) {
            return false;
        }
        return true;
    }

}
