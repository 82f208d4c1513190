/*
 * Accepts any text that Double.parseDouble parses, such as "1.5", giving type Double and value
 * stem double.
 */
package com.thoughtworks.twist.core.resolver;

public class DoubleResolver extends AbstractNumericResolver {

    public DoubleResolver() {
        super(Double.class);
    }

    public boolean canResolve(final String type) {
        try {
            Double.parseDouble(type);
        } catch (final Exception e) {
            return false;
        }
        return true;
    }

}
