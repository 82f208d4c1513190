/*
 * Loads a class by its fully qualified name through the current thread's context class loader; a
 * lookup failure is rethrown unchecked, wrapping the ClassNotFoundException.
 */
package com.thoughtworks.twist.core.execution.java;

public class Clazz {
    private Clazz() {
    }

    public static Class<?> loadClass(String fullyQualifiedClassName) {
        try {
            return Thread.currentThread().getContextClassLoader().loadClass(fullyQualifiedClassName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
