package com.thoughtworks.twist.core.resolver;

import org.apache.commons.lang.ClassUtils;

/**
 * Pairs a type name with a generated field name for a method signature, e.g. "Integer" with
 * "integer1".
 */
public class ParameterDeclaration {
    final String fieldType;

    final String fieldName;

    public ParameterDeclaration(final String fieldType, final String fieldName) {
        this.fieldType = fieldType;
        this.fieldName = fieldName;
    }

    public String fieldType() {
        return fieldType;
    }

    public String fieldName() {
        return fieldName;
    }

    /**
     * Gets the code representation of this parameter declaration.
     * <p>
     * This representation will be the short class name of {@link com.thoughtworks.twist.core.resolver.ParameterDeclaration#fieldType}
     * followed by a space followed by the {@link com.thoughtworks.twist.core.resolver.ParameterDeclaration#fieldName}.
     * <p>
     * As an example, this could produce a string such as <tt>"Integer integer1"</tt> as valid Java code.
     * @return the string code representing this parameter declaration.
     */
    public String toCode() {
        // The short-name conversion turns a qualified type such as "java.lang.String" into
        // "String"; plain names pass through unchanged.
        return ClassUtils.getShortClassName(fieldType) + " " + fieldName;
    }
}
