/*
 * The outcome of a rephrase: new step text built from existing values, plus old parameter info and
 * the number of added parameters.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Language;

import java.util.List;

public interface RephrasedSentence {
	String newSentence(List<String> parameters, Language language);
	List<ParameterInformation> parameterInfos();
	int newParameterCount();
}
