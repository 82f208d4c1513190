/*
 * Accepts only the words true and false, in any letter case, and renders them as lower-case Java
 * boolean literals.
 */
package com.thoughtworks.twist.core.resolver;

public class BooleanResolver extends AbstractNumericResolver implements TypeResolver {

    public BooleanResolver() {
        super(Boolean.class);
    }

    public boolean canResolve(final String type) {
        if (!"true".equalsIgnoreCase(type) && !"false".equalsIgnoreCase(type)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String parameter(String parameter) {
        if (canResolve(parameter)) {
            // Lower-casing turns "TRUE" or "False" into the literals true and false; any other
            // text is rejected by the exception below.
            return parameter.toLowerCase();
        }
        throw new IllegalArgumentException("Bad parameter value [" + parameter + "] cannot be resolved to a boolean");
    }

}
