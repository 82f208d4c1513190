/*
 * Handle to a fixture object through which steps invoke methods, set fields and verify values;
 * MethodInstance.execute sets the step text before it invokes a method.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.binding.InvocationResult;

public interface Instance {

    InvocationResult invoke(String methodName, String... parameters);
    
	void setField(String name, String value, TestListener testListener, int currentLineNumber, int startToken, int endToken);

	boolean hasMethod(MethodInstance method);

	void verify(String value, String text, int currentLineNumber, int startToken, int endToken, TestListener listener);

	void setStepText(String stepText);
}
