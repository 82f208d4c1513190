/*
 * Configures the shared JVM language validator with a new JavaConstants instance, so all of its
 * behaviour comes from the superclass.
 */
package com.thoughtworks.twist.language.java;

import com.thoughtworks.twist.language.common.JVMLanguageValidator;

public class JavaIdentifierValidator extends JVMLanguageValidator {
	public JavaIdentifierValidator() {
		super(new JavaConstants());
	}
}
