/*
 * A bound workflow step made of a method name, its parameters and the step text, which runs by
 * invoking the method on a fixture Instance with the parameter values. Equality and matching
 * against a Java Method compare only the name and the number of parameters, not their types or
 * values. convertParameters rewrites each parameter's text into the target language's form, and
 * toListItem turns the step text back into a list item.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.binding.InvocationResult;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.ElementResolver;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class MethodInstance implements LanguageElement, Serializable {

	
	private static final long serialVersionUID = -1795615560608835385L;
	
	private final String methodName;
	private final List<Parameter> parameters;
	private final String sourceText;

	/**
	 * The parameter list is kept as passed; convertParameters later changes its Parameter objects
	 * in place through setText.
	 */
	public MethodInstance(String workflowStep, String methodName, List<Parameter> parameters) {
		this.sourceText = workflowStep;
		this.methodName = methodName;
		this.parameters = parameters;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		MethodInstance method = (MethodInstance) obj;
		if (!methodName.equals(method.methodName) || parameters.size() != method.parameters.size()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Method: ").append(methodName).append(", Parameters:").append(parameters).toString();
	}

	/**
	 * Takes a raw List, so the elements are not checked here; an element that is not a Parameter
	 * fails only when the list is iterated.
	 */
	public static MethodInstance create(String workflowStep, String methodName, List parameters) {
		return new MethodInstance(workflowStep, methodName, parameters);
	}

	/**
	 * The step text is set before the call so the instance has it during invocation; a failure
	 * result is rethrown as ExecutionFailedException carrying the step text and the original
	 * exception.
	 */
	public void execute(Instance instance) {
		instance.setStepText(getSourceText());
		InvocationResult result = instance.invoke(methodName, parameters());
		if (result.isFailure()) {
			throw new ExecutionFailedException(new StringBuilder().append("Execution of workflow step failed: ").append(getSourceText()).toString(), result.exception());
		}
	}

	/**
	 * Undoes Java escapes in each value in list order; for example, a value written as a\tb is
	 * passed with a real tab character.
	 */
	private String[] parameters() {
		List<String> result = new ArrayList<String>();
		for (Parameter parameter : parameters) {
			result.add(StringEscapeUtils.unescapeJava(parameter.value()));
		}
		return result.toArray(new String[0]);
	}

	public boolean equalsJavaMethod(Method method) {
		if (methodName.equals(method.getName()) && parameterEquals(method.getParameterTypes())) {
			return true;
		}
		return false;
	}

	private boolean parameterEquals(Class<?>[] parameterTypes) {
		if (parameters.size() == parameterTypes.length) {
			return true;
		}
		return false;
	}

	public String getSourceText() {
		return sourceText;
	}

	@Override
	public int hashCode() {
		assert false : "hashCode not designed";
		return 42; // any arbitrary constant will do
	}

	/**
	 * Builds a MethodReference on the named class to look up each parameter's type, then replaces
	 * the parameter's text with the string form of the language's conversion of its visible text.
	 */
	public void convertParameters(Language language, String className, ElementResolver elementResolver) {
		MethodReference methodReference = new MethodReference(methodName, new SimpleNameClassReference(className), parameters.toArray(new Parameter[0]));
		int index = 0;
		for (Parameter parameter : parameters) {
			// index++ pairs the n-th parameter with the n-th parameter type, starting at zero.
			ClassReference parameterType = methodReference.parameterTypeAt(elementResolver, index++);
			parameter.setText(language.convert(parameter.visibleText(), parameterType.getName()).toString());
		}
	}

	public ListItem toListItem() {
		return new SimpleListItem(sourceText);
	}
}
