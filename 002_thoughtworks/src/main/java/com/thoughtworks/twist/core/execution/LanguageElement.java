/*
 * A step element that runs against a bound Instance and reports to a listener; MethodInstance
 * implements it.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.binding.Instance;

public interface LanguageElement {
	void execute(Instance instance, TestListener listener);
}
