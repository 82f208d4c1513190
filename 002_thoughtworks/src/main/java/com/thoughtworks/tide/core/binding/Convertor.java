/*
 * Converts a string value to a type given either as a Class or as a type name.
 */
package com.thoughtworks.tide.core.binding;

public interface Convertor {
  <T> T convert(String value, Class<T> type);
  
  Object convert(String value, String type);
}
