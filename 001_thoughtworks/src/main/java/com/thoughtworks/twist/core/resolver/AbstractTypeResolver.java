/*
 * Type resolver base that passes parameter text through unchanged.
 */
package com.thoughtworks.twist.core.resolver;

public abstract class AbstractTypeResolver implements TypeResolver {

    public String parameter(String parameter) {
        return parameter;
    }

}
