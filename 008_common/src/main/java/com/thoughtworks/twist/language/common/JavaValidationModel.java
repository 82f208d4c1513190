/*
 * Answers name-validation questions using the runtime's language. fixtureExists asks whether a
 * class resolves by its simple name. isValidTableColumn decides how to validate a table column
 * header: verification columns are checked as method names and all other columns as field names.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.core.elements.TableHeader;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.LanguageValidationCallback;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.TextToFieldParser;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.utils.StringUtils;

import org.eclipse.jdt.core.IJavaElement;

public class JavaValidationModel {

	protected final Language language;
	protected RuntimeLanguage<IJavaElement> runtime;
	
	public JavaValidationModel(RuntimeLanguage<IJavaElement> runtime) {
		this.language = runtime.language();
		this.runtime = runtime;
	}
	
	public boolean fixtureExists(String name) {
		try {
			 // A null result and an ElementResolutionException both count as "no such fixture", so
			 // callers cannot tell the two cases apart.
			 Object resolveReference = runtime.resolveReference(new SimpleNameClassReference(name, new String[0]));
			 if(resolveReference != null) {
				 return true;
			 }
			 return false;
		} catch (ElementResolutionException e) {
			return false;
		}
	   
	}

	public boolean isValidTableColumn(final String expectation) {
		String field = expectation.trim();
		// For a verification column, the trailing "?" is trimmed and the rest is parsed into a
		// sentence that must form a valid method name. LanguageValidationCallback.NONE is passed,
		// so the reason for a failure is not reported anywhere.
		if(TableHeader.isVerificationColumn(field)){
			field = StringUtils.trimEnd(field, "?");
			Sentence assertionMethod = new TextToFieldParser().parse(field);
			return language.isValidMethodName(assertionMethod, LanguageValidationCallback.NONE);
		}
		// Any other header is first converted with toFieldName and then validated as a field name.
		return language.isValidFieldname(language.toFieldName(field));		
	}
}
