/*
 * Abstracts the target language that steps bind to. It maps step fragments to class, method and
 * setter names, validates and resolves references, and registers fixtures. It also executes
 * methods, sets and verifies fields, and converts string values to parameter types.
 * ScenarioExecutor builds Java as the default implementation.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Line;

import java.util.Collection;
import java.util.List;

public interface Language {
	void startElement(); 
	void stopElement();
	String toClassName(Fragment originalListItem);
	String toClassName(String className);
	String toMethodName(Fragment originalListItem);
	String toMethodName(String methodName);
	void validate(Reference reference);
	<T> T resolveReference(Reference reference);
	
	void register(Fixture fixture);
	void registerInPreconditionContext(Fixture fixture);
	void execute(MethodInstance method, Line originalListItem, Collection<Fixture> fixtures, TestListener listener);
	void setField(Fixture innerFixture, String fieldName, String value,TestListener listener);
	void verify(Fixture innerFixture, String fieldName, String value, int actualRow, TestListener listener);
	String fromElementName(String elementName);
	String setterName(String name);
	boolean isValidMethodname(Fragment fragment, LanguageValidationCallback callback);
	/**
	 * ParameterReference treats an IllegalArgumentException thrown from here as a type mismatch
	 * and reports it as an InvalidParameterException.
	 */
	Object convert(String value, String typeOfParameter);
	List<String> tableMembersFor(String className);

}
