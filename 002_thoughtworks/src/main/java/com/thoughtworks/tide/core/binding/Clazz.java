/*
 * Loads classes by name through the current thread's context class loader and creates them with
 * their no-argument constructor. Checked reflection exceptions are rethrown wrapped in
 * RuntimeException. The instance overloads wrap the new object in a JavaInstance, and a Fixture
 * first goes through a ClassPathResources lookup.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.binding.java.JavaInstance;
import com.thoughtworks.twist.core.utils.ClassPathResources;

public class Clazz {
  private Clazz() {
  }

  public static Instance instance(String fixture) {
    return new JavaInstance(Clazz.object(fixture));
  }

  public static <T> T object(Class<?> aClass) {
    try {
      // Unchecked cast to the type the caller expects, so a wrong type shows up as a
      // ClassCastException at the caller.
      return (T) aClass.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public static Object object(String fullyQualifiedClassName) {
    return object(loadClass(fullyQualifiedClassName));
  }

  public static Class<?> loadClass(String fullyQualifiedClassName) {
    try {
      return Thread.currentThread().getContextClassLoader().loadClass(fullyQualifiedClassName);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  public static Instance instance(Fixture fixture) {
    return instance(ClassPathResources.getClassForFixture(fixture));
  }
}
