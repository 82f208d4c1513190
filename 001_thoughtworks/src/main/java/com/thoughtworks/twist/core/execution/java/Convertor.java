/*
 * Declares conversion of text into a value of a requested type.
 */
package com.thoughtworks.twist.core.execution.java;

public interface Convertor {
  <T> T convert(String text, Class<T> targetClass);
  Object convert(String text, String typeString);
}
