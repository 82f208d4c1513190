/*
 * Keywords, disallowed method names, setter prefix and display name of a target language.
 */
package com.thoughtworks.twist.core.execution;

import java.util.List;

public interface LanguageConstants {

	List<String> getKeywords();
	List<String> getIllegalMethods();
	String getSetterPrefix();
	String languageName();

}
