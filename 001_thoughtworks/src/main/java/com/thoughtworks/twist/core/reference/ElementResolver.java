/*
 * Turns the names held by references into resolved elements of type T. It also lists a class's
 * members, method parameter and return types, and the members a table can bind; the reference
 * classes depend only on this contract.
 */
package com.thoughtworks.twist.core.reference;

import com.thoughtworks.twist.core.execution.Language;

import java.util.List;

public interface ElementResolver<T> {

    T resolveClass(String fullClassName);

    T resolveClassFromSimpleName(String simpleName, String... interfaces);

    /**
     * FieldReference uses this three-argument form for getters and setters; the reflection
     * implementation matches names case-insensitively here.
     */
    T resolveMethod(String classElement, String methodName, int numberOfParameters);

    T resolveMethod(String classElement, String methodName, int numberOfParameters,
        boolean shouldIgnoreCase);

    T resolveField(String classElement, String fieldName);

    List<ClassReference> parameterTypesOfMethod(String classElement, String methodName, int parameterCount);

    List<MemberReference> membersOf(String classElement, Language language);

    List<String> membersOfTable(String name, Language language);

    ClassReference returnTypeOfMethod(String classElement, String methodName, int parameterCount);

    String fullyQualifiedName(String fixtureName);

    String getCode(String className, String method);

}
