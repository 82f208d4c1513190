/*
 * Maps step sentences and text to the class, method and field names of a target language and back.
 * It validates names, converts string values to typed arguments, generates code text, and wraps
 * fixture objects as Instance handles.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.line.Sentence;

public interface Language {

	String toClassName(Sentence sentence);
	String toClassName(String text);

	String toMethodName(Sentence sentence);
	String toMethodName(String text);
	
	String toFieldName(Sentence sentence);
	String toFieldName(String value);
	
	String fromElementName(String methodName);

	String setterName(String fieldname);

	boolean isValidClassName(Sentence sentence, LanguageValidationCallback callback);
	boolean isValidMethodName(Sentence sentence, LanguageValidationCallback callback);
	boolean isValidFieldname(String className);

	/**
	 * MethodInstance.convertParameters passes a parameter's visible text and its type's class name
	 * here, then uses the result's toString as the parameter's new text.
	 */
	Object convert(String value, String className);

	String generateLine(String firstToken, String time, String[] words);
	
	String assertTrueMethod(String className, String methodName);
	String assertEqualsMethod(String className, String methodName);
	
	String toIdentifier(String value);
	
	String[] getterNames(String name);
	
	boolean isVoid(String className);

	Instance instance(Object fixture);

	boolean isValidText(Sentence sentence, LanguageValidationCallback callback);

	String toMethodCall(String value, StringBuilder text);

	String previewAccessSpecifiers();

	String returnSignature();

	String shortName();

	boolean isValidPackageName(String printPackageStructure);

}
