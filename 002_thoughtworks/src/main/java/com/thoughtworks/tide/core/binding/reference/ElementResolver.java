/*
 * Lookups a resolver supplies by class name string: classes, methods and fields come back as
 * values of type T, their types as ClassReference, plus member listings and classpath entry
 * checks.
 */
package com.thoughtworks.tide.core.binding.reference;

import java.util.List;

public interface ElementResolver<T> {

    T resolveClass(String className);

    T resolveClassFromSimpleName(String simpleName, String... packages);

    /**
     * argLength selects the method by its number of parameters.
     */
    T resolveMethod(String className, String methodName, int argLength);

    T resolveMethod(String className, String methodName, int argLength, boolean considerHigherLevelMethods);

    T resolveField(String className, String fieldName);

    List<ClassReference> parameterTypesOfMethod(String className, String methodName, int argLength);

    List<MemberReference> membersOf(String className);

    List<String> membersOfTable(String className);

    ClassReference typeOfField(String className, String fieldName);

    ClassReference returnTypeOfMethod(String className, String methodName, int argLength);

    boolean classpathEntryExists(String name);

    MethodReference getMethodReferenceFor(String methodName, String simpleName, int numberOfParameters);
}
