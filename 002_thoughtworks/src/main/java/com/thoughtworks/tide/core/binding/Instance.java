/*
 * Handle on a fixture object: call methods by name with string arguments, set and verify fields,
 * evaluate expressions, check that methods exist, and start or stop it. checkInvocation takes the
 * tide TestListener, while invoke, setField and verify take the twist one.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;

public interface Instance {
  InvocationResult invoke(TestListener listener, String methodName, String... parameterValues);
  void setField(String fieldName, String value, TestListener listener);
  InvocationResult checkInvocation(Object rect, String methodName, Convertor convertor, com.thoughtworks.tide.core.execution.TestListener subTestListener, String... args);
  String name();
  Object evaluate(String expression);
  boolean hasMethod(String methodNameWithoutParen, String... parameters);
  boolean hasMethod(MethodInstance method);
  void start();
  void stop();
  void verify(String fieldName, String value, int seconds, TestListener listener);
}
