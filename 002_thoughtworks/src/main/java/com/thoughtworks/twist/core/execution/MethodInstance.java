/*
 * A method call named by a workflow step, holding the name and parameters to invoke on an
 * Instance. execute unescapes each parameter value using Java escape rules and invokes the method
 * by name. A failed invocation becomes an ExecutionFailedException that carries the step text and
 * the cause. Equality, and matching against a reflected Method, compare only the name and the
 * parameter count, not parameter types or values.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.binding.Instance;
import com.thoughtworks.tide.core.binding.InvocationResult;
import com.thoughtworks.twist.core.Parameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class MethodInstance implements LanguageElement {

	private final String name;
	private final List<Parameter> parameters;
	private final String workflowStep;

	private MethodInstance(String workflowStep,final String name, final List<Parameter> parameters) {
		this.workflowStep = workflowStep;
		this.name = name;
		this.parameters = parameters;
	}

	/**
	 * Two instances with the same name and parameter count are equal even when their workflow
	 * steps or parameter values differ.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MethodInstance method = (MethodInstance) o;

		if (name.equals(method.name) && parameters.size() == method.parameters.size()) {
			return true;
		}
		return false;
	}

	public String toString() {
		return name + " -" + "No of Paramaters:" +  parameters.size();
	}

	public static MethodInstance create(String workflowStep,String name, final List<Parameter> parameters) {
		return new MethodInstance(workflowStep,name, parameters);
	}

	public void execute(Instance instance, TestListener listener) {
		InvocationResult invoke = instance.invoke(listener, name, parameters());
		if (invoke.isFailure()) {
			throw new ExecutionFailedException("Execution of workflow step failed: "+workflowStep(), invoke.exception());
		} 
	}

	private String[] parameters() {
		List<String> result = new ArrayList<String>();
		for (Parameter parameter : parameters) {
			// Example: a value holding a backslash followed by n reaches the invoked method as a
			// real newline character.
			result.add(StringEscapeUtils.unescapeJava(parameter.parameterValue()));
		}
		return result.toArray(new String[0]);
	}


	/**
	 * Because only the count is compared, every overload with the same name and arity matches.
	 */
	public boolean equalsJavaMethod(Method javaMethod) {
		if(name.equals(javaMethod.getName()) && parameterEquals(javaMethod.getParameterTypes())){
			return true;
		}
		return false;
	}

	private boolean parameterEquals(Class<?>[] parameterTypes) {
		if(parameters.size() == parameterTypes.length){
			return true;
		}
		return false;
	}

	public String workflowStep() {
		return workflowStep;
	}
	
	public int hashCode() {
		assert false : "hashCode not designed";
		return 42;
	}


}
