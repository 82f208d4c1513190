/*
 * Runs steps and table cells against a fixture object by turning step and column names into OGNL
 * expressions evaluated on it. It reports each outcome to the shared ScenarioInformation and
 * TestListener. invoke wraps each step call in BeforeEachStep and AfterEachStep hooks: before the
 * step, the container's scenario hooks object runs first and then the fixture; after the step, the
 * order is reversed. Method and setter lookup ignores case and matches on name and argument count,
 * and an exact-case match breaks ties. Boolean values are parsed strictly from "true" or "false"
 * and set by reflection rather than OGNL.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.core.AfterEachStep;
import com.thoughtworks.twist.core.AnnotatedMethodExecutor;
import com.thoughtworks.twist.core.BeforeEachStep;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.binding.InvocationResult;
import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.Instance;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.ScenarioInformation;
import com.thoughtworks.twist.core.execution.ScenarioInformationFactory;
import com.thoughtworks.twist.core.execution.StepErrorInformation;
import com.thoughtworks.twist.core.execution.StepInformation;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.VerificationFailures;
import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;

import java.beans.IntrospectionException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;
import ognl.OgnlRuntime;

import org.slf4j.Logger;

public class LanguageInstance implements Instance {

	private Logger LOG = Loggers.EXECUTION;
	private final Object fixtureInstance;
	/**
	 * Read by every StepInformation built here. It stays null until setStepText is called, and one
	 * value covers all later calls to invoke.
	 */
	private String stepText;

	public LanguageInstance(Object instance) {
		this.fixtureInstance = instance;
	}

	/**
	 * Status goes from executing (set by the pre-hooks) to passed or failed according to
	 * VerificationFailures, or to failed or errored from an exception. Post-hooks always run in
	 * finally and may overwrite that status. If a pre-hook reports failure, the step method is
	 * skipped and the result keeps that hook's exception. The returned InvocationResult holds
	 * either the return value or the unwrapped exception.
	 */
	public InvocationResult invoke(String method, String... arguments) {
		hackOGNL(method, arguments);
		InvocationResult result = new InvocationResult();
		ScenarioInformation scenarioInformation = ScenarioInformationFactory.getScenarioInformation();
		try {
			if (executePreHooks(result)) {
				// A step name that matches no method, or matches several without an exact-case
				// match, makes buildOgnlExpression throw NoSuchMethodException, which lands in the
				// errored branch below.
				Object returnValue = Ognl.getValue(buildOgnlExpression(method, arguments), new OgnlContext(), fixtureInstance);
				result.setReturnValue(returnValue);
				VerificationFailures currentVerificationFailures = VerificationFailures.getCurrent();
				if (currentVerificationFailures.hasFailures()) {
					scenarioInformation.setCurrentStep(new StepInformation(stepText,
							ExecutionStatus.failed, getStepErrors(currentVerificationFailures.getFailures())));
				} else {
					scenarioInformation.setCurrentStep(new StepInformation(stepText,
							ExecutionStatus.passed));
				}
			}
		} catch (OgnlException e) {
			result.setException(getCause(e));
			// Assertion failures from the step count as failed; any other exception, such as a
			// NullPointerException, counts as errored.
			ExecutionStatus status = result.isAssertionFailure() ? ExecutionStatus.failed : ExecutionStatus.errored;
			scenarioInformation.setCurrentStep(new StepInformation(stepText,
					status, getStepErrors(getCause(e))));
		} catch (SecurityException e) {
			result.setException(e);
			scenarioInformation.setCurrentStep(new StepInformation(stepText,
					ExecutionStatus.errored, getStepErrors(e)));
		} catch (NoSuchMethodException e) {
			result.setException(e);
			scenarioInformation.setCurrentStep(new StepInformation(stepText,
					ExecutionStatus.errored, getStepErrors(e)));
		} finally {
			// The boolean from executePostHooks is ignored here; its only effect is the step
			// status it writes.
			executePostHooks(result);
		}
		return result;
	}

	/**
	 * Returns false as soon as a BeforeEachStep hook reports it did not run cleanly, after
	 * recording failed or errored from that hook's exception. A failing scenario hook therefore
	 * skips the fixture hook. Verification failures collected by a hook mark the step failed but
	 * still return true, so the step itself still runs.
	 */
	private boolean executePreHooks(InvocationResult result) {
		ScenarioInformation scenarioInformation = ScenarioInformationFactory.getScenarioInformation();
		scenarioInformation.setCurrentStep(new StepInformation(stepText, ExecutionStatus.executing));
		Object scenarioExecutionHooks = new SpringContainer().getScenarioExecutionHooksInstance();
		if (scenarioExecutionHooks != null) {
			boolean scenarioExecutionHooksExecuted = AnnotatedMethodExecutor.executeAnnotatedMethod(BeforeEachStep.class, scenarioExecutionHooks, result);
			if (!scenarioExecutionHooksExecuted) {
				scenarioInformation.setCurrentStep(getStepInformationFor(result));
				return false;
			}
			VerificationFailures vf = VerificationFailures.getCurrent();
			if (vf.hasFailures()) {
				scenarioInformation.setCurrentStep(new StepInformation(stepText,
						ExecutionStatus.failed, getStepErrors(vf.getFailures())));
			}
		}
		boolean fixtureHookExecuted = AnnotatedMethodExecutor.executeAnnotatedMethod(BeforeEachStep.class, fixtureInstance, result);
		if (!fixtureHookExecuted) {
			scenarioInformation.setCurrentStep(getStepInformationFor(result));
			return false;
		}
		VerificationFailures vf = VerificationFailures.getCurrent();
		if (vf.hasFailures()) {
			scenarioInformation.setCurrentStep(new StepInformation(stepText,
					ExecutionStatus.failed, getStepErrors(vf.getFailures())));
		}
		return true;
	}

	/**
	 * Mirrors executePreHooks in reverse order. The fixture's AfterEachStep runs before the
	 * scenario hooks object's, and a failed fixture hook skips the scenario one.
	 */
	private boolean executePostHooks(InvocationResult result) {
		ScenarioInformation scenarioInformation = ScenarioInformationFactory.getScenarioInformation();
		boolean fixturePostHookExecuted = AnnotatedMethodExecutor.executeAnnotatedMethod(AfterEachStep.class, fixtureInstance, result);
		if (!fixturePostHookExecuted) {
			scenarioInformation.setCurrentStep(getStepInformationFor(result));
			return false;
		}
		if (VerificationFailures.getCurrent().hasFailures()) {
			scenarioInformation.setCurrentStep(new StepInformation(stepText,
					ExecutionStatus.failed, getStepErrors(VerificationFailures.getCurrent().getFailures())));
		}
		Object scenarioExecutionHooks = new SpringContainer().getScenarioExecutionHooksInstance();
		if (scenarioExecutionHooks != null) {
			boolean scenarioExecutionHooksExecuted = AnnotatedMethodExecutor.executeAnnotatedMethod(AfterEachStep.class, scenarioExecutionHooks, result);
			if (!scenarioExecutionHooksExecuted) {
				scenarioInformation.setCurrentStep(getStepInformationFor(result));
				return false;
			}
			if (VerificationFailures.getCurrent().hasFailures()) {
				scenarioInformation.setCurrentStep(new StepInformation(stepText,
						ExecutionStatus.failed, getStepErrors(VerificationFailures.getCurrent().getFailures())));
			}
		}
		return true;
	}

	/**
	 * Builds one error entry per throwable, in argument order, from ErrorInfo's message and
	 * filtered stack trace. No throwables gives an empty array.
	 */
	private StepErrorInformation[] getStepErrors(Throwable... throwables) {
		ArrayList<StepErrorInformation> stepErrors = new ArrayList<StepErrorInformation>();
		for (Throwable throwable : throwables) {
			ErrorInfo errorInfo = new ErrorInfo(throwable);
			stepErrors.add(new StepErrorInformation(errorInfo.message(), errorInfo.getFilteredStackTrace()));
		}
		return stepErrors.toArray(new StepErrorInformation[stepErrors.size()]);
	}

	private StepInformation getStepInformationFor(InvocationResult result) {
		if (result.isAssertionFailure()) {
			return new StepInformation(stepText, ExecutionStatus.failed, getStepErrors(result.exception()));
		}
		return new StepInformation(stepText, ExecutionStatus.errored, getStepErrors(result.exception()));
	}
	
	/**
	 * Tries the field route first: a declared field whose name matches ignoring case is set by
	 * reflection if boolean, otherwise through Ognl.setValue. Any RuntimeException on that route,
	 * such as no matching field or a failed setter lookup, falls back to setFieldUsingSetter,
	 * whose runtime failures propagate. An OgnlException with an assertion cause fails the cell,
	 * and only a completed set passes it.
	 */
	public void setField(String fieldName, String value, TestListener listener, int tableIndex, int rowIndex, int columnIndex) {
		try {
			hackOGNLForSetter(fieldName);
			String field = findField(fieldName, listener);
			if (!setFieldWorkaroundForBooleanBugInOgnl(value, field))
				Ognl.setValue(field, fixtureInstance, value);
		} catch (OgnlException e) {
			handleOGNLException(tableIndex, rowIndex, columnIndex, listener, e);
			return;
		} catch (RuntimeException e) {
			try{
				setFieldUsingSetter(fieldName, value, listener, tableIndex, rowIndex, columnIndex);
			} catch (RuntimeException runtimeException) {
				throw runtimeException;
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		}
		listener.passCell(tableIndex, rowIndex, columnIndex);
	}
	
	/**
	 * If OGNL resolves a setter for the property, runs hackOGNL on it and returns its real name.
	 * Otherwise returns "set" plus the name as given, so "userName" becomes "setuserName", which
	 * findMethod later matches to setUserName ignoring case.
	 */
	private String hackOGNLForSetter(String fieldName) {
		try {
			Method setMethod = getSetterMethod(fieldName);
			if (setMethod == null)
				return "set" + fieldName;
			hackOGNL(setMethod);
			return setMethod.getName();
		} catch(Exception e) {
			throw new RuntimeException("Error while finding setter method", e);
		}
	}
	
	private Method getSetterMethod(String fieldName) throws IntrospectionException, OgnlException {
		return OgnlRuntime.getSetMethod(new OgnlContext(), fixtureInstance.getClass(), fieldName);
	}
	
	/**
	 * Returns true only when the declared field is boolean or Boolean and was written directly.
	 * getDeclaredField sees only the fixture's own class. Any reflection or parse failure is
	 * rethrown as a RuntimeException, which setField takes as the cue to try the setter.
	 */
	private boolean setFieldWorkaroundForBooleanBugInOgnl(String value, String field) {
		try {
			java.lang.reflect.Field declaredField = fixtureInstance.getClass().getDeclaredField(field);
			Class<?> type = declaredField.getType();
			if (type == Boolean.class || type == Boolean.TYPE){
				declaredField.setBoolean(fixtureInstance, toBoolean(value));
				return true;
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Trims, then accepts only true or false in any case: " TRUE " gives true, while "yes" or "1"
	 * throws.
	 */
	private Boolean toBoolean(String value) {
		value = value.trim();
		if (isTrueOrFalseIgnoringCase(value))
			return Boolean.valueOf(value);
		throw new RuntimeException("Could not parse '" + value + "' as a boolean.");
	}

	private boolean isTrueOrFalseIgnoringCase(String value) {
		if (!(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")))
			return false;
		return true;
	}

	/**
	 * Sets the value through a one-argument setter, looked up ignoring case by the name
	 * hackOGNLForSetter returns. A boolean parameter gets the strictly parsed value by direct
	 * invoke; any other gets an OGNL call such as setCount(5) or setName("x"). Every failure
	 * leaves as a RuntimeException, and lookup and access errors carry the table, row and column.
	 */
	public void setFieldUsingSetter(String fieldName, String value, TestListener listener, int tableIndex, int rowIndex, int columnIndex) {
		String setterName = hackOGNLForSetter(fieldName);
		try {
			if (!setFieldUsingSetterForBooleanBugInOgnl(setterName, value))
				Ognl.getValue(buildOgnlExpression(setterName, value), new OgnlContext(), fixtureInstance);
			return;
		} catch (OgnlException e) {
			throw new RuntimeException(getCause(e));
		} catch (SecurityException e) {
			throw new RuntimeException("Unable to invoke '" + fieldName + "' with value '" + value + "'" +
					" for table " + tableIndex + ", row " + rowIndex + ", column "+columnIndex);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("Unable to find method '" + fieldName + "'" +
					" for table " + tableIndex + ", row " + rowIndex + ", column "+columnIndex);
		}
	}

	/**
	 * fieldName here is the setter name. Any failure, including no one-argument method by that
	 * name, is rethrown wrapped in a RuntimeException.
	 */
	private boolean setFieldUsingSetterForBooleanBugInOgnl(String fieldName, String value) throws OgnlException, NoSuchMethodException {
		try {
			Method setterMethod = findMethod(fieldName, 1);
			Class<?> param = setterMethod.getParameterTypes()[0];
			if (param == Boolean.class || param == Boolean.TYPE){
				setterMethod.invoke(fixtureInstance, toBoolean(value));
				return true;
			}
			return false;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The first declared field whose name equals fieldName ignoring case wins, and inherited
	 * fields are not searched. Its exact name is returned for use in the OGNL expression.
	 */
	private String findField(String fieldName, TestListener listener) {
		for (java.lang.reflect.Field field : fixtureInstance.getClass().getDeclaredFields()) {
			if (field.getName().equalsIgnoreCase(fieldName))
				return field.getName();
		}
		throw new RuntimeException("Unable to find field: " + fieldName + " on type: "
				+ fixtureInstance.getClass().getSimpleName());
	}

	private String paranthesize(String args) {
		return "(" + args + ")";
	}

	/**
	 * Joins each argument, converted by parameter, with commas. Indexing the parameter types is in
	 * range because findMethod chose a method with exactly arguments.length parameters. For
	 * greet(String,int) with arguments a"b and " 3 ", the result is "a\"b",3.
	 */
	private String argAsString(String[] arguments, Method method) {
		String args = "";
		for (int i = 0; i < arguments.length; i++) {
			args += parameter(arguments[i], method.getParameterTypes()[i]) + ",";
		}
		return arguments.length == 0 ? args : args.substring(0, args.length() - 1);
	}

	/**
	 * String parameters become quoted literals. Every other type is inserted trimmed and unquoted,
	 * so its text must already be a valid OGNL literal for that type.
	 */
	private String parameter(String string, Class<?> type) {
		return type == String.class ? quote(string) : string.trim();
	}

	private String quote(String value) {
		return surroundWithQuotes(value);
	}

	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added in front of each
	 * quote is not doubled again: a\b"c becomes "a\\b\"c".
	 */
	private String surroundWithQuotes(String value) {
		return "\"" + quoteQuotes(quoteBackslash(value)) + "\"";
	}

	private String quoteQuotes(String value) {
		return value.replaceAll("\"", "\\\\\"");
	}

	private String quoteBackslash(String value) {
		return value.replaceAll("\\\\", Matcher.quoteReplacement("\\\\"));
	}

	/**
	 * Produces a call such as greet("Bob",3) using the resolved method's exact name, so the case
	 * the caller used no longer matters.
	 */
	public String buildOgnlExpression(String methodName, String... arguments) throws SecurityException, NoSuchMethodException {
		Method method = findMethod(methodName, arguments.length);
		return method.getName() + paranthesize(argAsString(arguments, method));
	}

	/**
	 * Collects public methods, inherited ones included, whose name matches ignoring case and whose
	 * parameter count matches. A single candidate wins even if its case differs. With several
	 * candidates, only an exact-case name is chosen: if login and Login both take one argument,
	 * "login" resolves but "LOGIN" does not. No candidate, or no exact match among several, throws
	 * with a list of all public methods.
	 */
	public Method findMethod(String methodName, int numberOfParameters) throws SecurityException, NoSuchMethodException {
		List<Method> matchedMethods = new ArrayList<Method>();
		for (Method method : fixtureInstance.getClass().getMethods()) {
			if (method.getName().equalsIgnoreCase(methodName)
					&& method.getParameterTypes().length == numberOfParameters) {
				matchedMethods.add(method);
			}
		}
		if (matchedMethods.size() == 1) {
			return matchedMethods.get(0);
		} else {
			for (Method method : matchedMethods) {
				if (method.getName().equals(methodName))
					return method;
			}
		}
		throw new NoSuchMethodException("Unable to find method named '" + methodName + "' on class "
				+ fixtureInstance.getClass().getSimpleName() + '\n'
				+ "Available methods are : "
				+ Arrays.toString(fixtureInstance.getClass().getMethods()));
	}

	/**
	 * True only when exactly one public method satisfies equalsJavaMethod. None or several give
	 * false, logged at trace level.
	 */
	public boolean hasMethod(MethodInstance method) {
		try {
			findMethod(method);
			return true;
		} catch (RuntimeException e) {
			LOG.trace("Could not find method", e);
			return false;
		}
	}

	private void findMethod(MethodInstance method) {
		List<Method> matchedMethods = new ArrayList<Method>();
		for (Method potentialMethod : fixtureInstance.getClass().getMethods()) {
			if (method.equalsJavaMethod(potentialMethod)) {
				matchedMethods.add(potentialMethod);
			}
		}
		if (matchedMethods.size() == 1)
			return;
		throw new RuntimeException("Unable to find method: " + method + " on class "
				+ fixtureInstance.getClass().getSimpleName() + '\n'
				+ "Available methods are : "
				+ Arrays.toString(fixtureInstance.getClass().getMethods()));
	}

	/**
	 * Prefers the reason OGNL reports, such as an exception thrown inside the invoked method, and
	 * falls back to the OgnlException itself.
	 */
	private Throwable getCause(OgnlException e) {
		return e.getReason() == null ? e : e.getReason();
	}

	/**
	 * Calls the zero-argument method named by the column and compares its result with the cell
	 * text. A Boolean result is compared with the strictly parsed expected value, so "True"
	 * matches true but "yes" throws. Other results are compared as exact strings: 5 matches "5"
	 * but not " 5", and a null result matches "null". Exceptions other than OgnlException,
	 * including that parse failure, are rethrown wrapped.
	 */
	public void verify(String methodName, String expected, int tableIndex, int rowIndex, int cellIndex, TestListener listener) {
		try {
			hackOGNL(methodName);
			Object returnValue = Ognl.getValue(buildOgnlExpression(methodName), new OgnlContext(), fixtureInstance);
			boolean valueMatches = false;
			if (returnValue instanceof Boolean) {
				valueMatches = returnValue.equals(toBoolean(expected));
			} else {
				valueMatches = expected.equals(String.valueOf(returnValue));
			}
			if (!valueMatches) {
					String message = "Expected: " + expected + ", but was: " + returnValue;
					ErrorInfo info = new ErrorInfo(new RuntimeException(message));
					listener.failCell(tableIndex, rowIndex, cellIndex, info);
			} else {
				listener.passCell(tableIndex, rowIndex, cellIndex);
			}
		} catch (OgnlException e) {
			handleOGNLException(tableIndex, rowIndex, cellIndex, listener, e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only assertion failures fail the cell: an AssertionError, or a class named
	 * junit.framework.AssertionFailedError, matched by name. Any other cause aborts by being
	 * rethrown.
	 */
	private void handleOGNLException(int tableIndex, int rowIndex, int cellIndex, TestListener listener, OgnlException e) {
		if (!(getCause(e) instanceof AssertionError) && 
				!getCause(e).getClass().getName().equals("junit.framework.AssertionFailedError")) {
			throw new RuntimeException(e);
		}
		listener.failCell(tableIndex, rowIndex, cellIndex, new ErrorInfo(getCause(e)));
	}

	@SuppressWarnings("unchecked")
	private void hackOGNL(String method, String... arguments) {
		try {
			Method javaMethod = findMethod(method, arguments.length);
			hackOGNL(javaMethod);
		} catch (Exception e) {
			LOG.debug("Unexpected exception: ", e);
		}
	}

	/**
	 * Reads OgnlRuntime's private static _methodAccessCache by reflection and stores Boolean.FALSE
	 * under the method's hashCode.
	 */
	@SuppressWarnings("unchecked")
	private void hackOGNL(Method javaMethod) throws NoSuchFieldException, IllegalAccessException {
		java.lang.reflect.Field field = OgnlRuntime.class.getDeclaredField("_methodAccessCache");
		field.setAccessible(true);
		Map methodAccessCache = (Map) field.get(null);
		methodAccessCache.put(javaMethod.hashCode(), Boolean.FALSE);
	}

	public void setStepText(String stepText) {
		this.stepText = stepText;
	}
}
