/*
 * Presents a fixture object as an Instance by forwarding every call unchanged to a
 * LanguageInstance built around that object. Method lookup, invocation with string parameters,
 * field setting, verification and step text all go to the same delegate, so any state they share
 * lives there. This class adds no conversion or checks of its own.
 */
package com.thoughtworks.twist.language.java;

import com.thoughtworks.twist.core.binding.InvocationResult;
import com.thoughtworks.twist.core.execution.Instance;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.language.common.LanguageInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class JavaInstance implements Instance {

	private static final Logger LOG = LoggerFactory.getLogger(JavaInstance.class);
	
	/**
	 * Set once in the constructor and never replaced, so every call reaches the same delegate for
	 * the same fixture.
	 */
	private LanguageInstance languageInstance;

	JavaInstance(Object fixtureInstance) {
		languageInstance = new LanguageInstance(fixtureInstance);
	}

	@Override
	public boolean hasMethod(MethodInstance method) {
		return languageInstance.hasMethod(method);
	}
	
	@Override
	public InvocationResult invoke(String method, String... parameters) {
		return languageInstance.invoke(method, parameters);
	}

	@Override
	public void setField(String fieldName, String value, TestListener listener, int tableIndex,
			int row, int column) {
		languageInstance.setField(fieldName, value, listener, tableIndex, row, column);
	}

	public void verify(final String methodName, String value, int tableIndex, int row, int column, final TestListener listener) {
		languageInstance.verify(methodName, value, tableIndex, row, column, listener);
	}

	public void setStepText(String text) {
		languageInstance.setStepText(text);
	}
}
