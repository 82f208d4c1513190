package com.thoughtworks.twist.language.java;

import com.thoughtworks.twist.core.execution.Instance;
import com.thoughtworks.twist.language.common.CommonLanguage;
import com.thoughtworks.twist.language.common.DefaultConvertor;

/**
 * The Java language: the language the remote process loads when twist.settings names no other.
 * Steps become Java identifiers, and fixture objects are run through a JavaInstance.
 */
public class Java extends CommonLanguage {

	public Java() {
		// The validator, convertor and constants decide how step text turns into Java names.
		super(new JavaIdentifierValidator(), new DefaultConvertor(), new JavaConstants());
	}

	@Override
	public Instance instance(Object fixture) {
		// A new JavaInstance for every fixture object; none is cached.
		return new JavaInstance(fixture);
	}
}
