/*
 * Converts strings with OGNL's DefaultTypeConverter. A type given by name is first resolved to a
 * Class through Java reflection.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.JavaReflectionElementResolver;
import com.thoughtworks.tide.core.exception.ElementResolutionException;

import ognl.DefaultTypeConverter;
import ognl.Ognl;

public class DefaultConvertor implements Convertor {

  @SuppressWarnings("unchecked")
  public <T> T convert(String value, Class<T> type) {
    return (T) new DefaultTypeConverter().convertValue(Ognl.createDefaultContext(this), value, type);
  }

  public Object convert(String value, String type) {
    ElementResolver<?> reflectionResolver = new JavaReflectionElementResolver();
    try {
      @SuppressWarnings("unchecked")
      Class<Object> aClass = (Class<Object>) reflectionResolver.resolveClass(type);
      // Casting to Class<Object> lets the generic overload return a plain Object.
      return convert(value, aClass);
    } catch (ElementResolutionException e) {
      // A type name that cannot be resolved returns the input string unchanged, with no error.
      return value;
    }
  }
}
