/*
 * Returns the part after the last dot, or the whole string when it has no dot.
 */
package com.thoughtworks.twist.core.utils;

public class ClassUtils {
  public static String simpleClassName(String fullClassName) {
      return fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
  }
}
