/*
 * Wraps one Java object and drives it through reflection and OGNL expressions. A method call
 * becomes OGNL text: findMethod picks a public method by case-insensitive name and argument count,
 * then argAsString renders the arguments, quoting those for String parameters and passing the rest
 * as bare literals. Failures reach a TestListener as a failure for JUnit assertion errors and as
 * an error otherwise. start and stop forward to Spring's Lifecycle only when the wrapped object
 * implements it.
 */
package com.thoughtworks.tide.core.binding.java;

import com.thoughtworks.tide.core.binding.Convertor;
import com.thoughtworks.tide.core.binding.Instance;
import com.thoughtworks.tide.core.binding.InvocationResult;
import com.thoughtworks.twist.core.execution.DefaultTestListener;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import junit.framework.AssertionFailedError;

import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;

import org.springframework.context.Lifecycle;

public class JavaInstance implements Instance {
    final Object instance;

    public JavaInstance(Object instance) {
        this.instance = instance;
    }

    /**
     * An OgnlException is reported to the listener and stored on the result, using its underlying
     * cause when there is one. A normal return value is stored otherwise. A method that cannot be
     * found still throws from findMethod.
     */
    public InvocationResult invoke(TestListener listener, String method, String... arguments) {
        InvocationResult result = new InvocationResult();
        try {
            Object returnValue = Ognl.getValue(buildOgnlExpression(method, arguments), new OgnlContext(), instance);
            result.setReturnValue(returnValue);
        } catch (OgnlException e) {
            Throwable reason = e.getReason();
            // A null reason is not an AssertionFailedError, so it takes the error branch of
            // notifyTestListener.
            notifyTestListener(listener, method, reason);
            if (reason == null)
                result.setException(e);
            else
                result.setException(reason);
        }
        return result;
    }

    private void notifyTestListener(TestListener listener, String method, Throwable reason) {
        if (reason instanceof AssertionFailedError) {
            listener.fail(method, new ErrorInfo(reason));
        } else {
            listener.error(method, new ErrorInfo(reason));
        }
    }

    /**
     * The field name is matched case-insensitively before OGNL sets the value. Any failure is
     * reported to the listener and rethrown wrapped in a RuntimeException.
     */
    public void setField(String fieldName, String value, TestListener listener) {

        try {
            Ognl.setValue(findField(fieldName, listener), instance, value);
        } catch (Exception e) {
            notifyTestListener(listener, fieldName, e);
            throw new RuntimeException(e);
        }
    }


    /**
     * Searches only fields declared on the instance's own class, not inherited ones. The first
     * case-insensitive match supplies the exact spelling that OGNL needs.
     */
    private String findField(String fieldName, TestListener listener) {
        for (Field field : instance.getClass().getDeclaredFields()) {
            if (field.getName().equalsIgnoreCase(fieldName)) return field.getName();
        }
        throw new RuntimeException("Unable to find field: " + fieldName + " on type: " + instance.getClass().getSimpleName());

    }

    /**
     * Invokes the method first and returns at once if it raised. Otherwise the expected text is
     * converted to the matched method's return type, and the result object checks the actual value
     * against it.
     */
    public InvocationResult checkInvocation(Object expectedValueAsString, String methodName, Convertor convertor, com.thoughtworks.tide.core.execution.TestListener listener, String... params) {
        InvocationResult invocationResult = this.invoke(new DefaultTestListener(), methodName, params);
        if (invocationResult.exception() != null) return invocationResult;
        Object convertedExpectedValue = convertor.convert(expectedValueAsString.toString(), this.findMethod(methodName, params.length).getReturnType());
        invocationResult.checkInvocationResult(convertedExpectedValue);
        return invocationResult;
    }

    public String name() {
        return instance.getClass().getName();
    }

    private String paranthesize(String args) {
        return "(" + args + ")";
    }

    /**
     * Builds a comma-separated argument list. For example, "bob" and " 3" for (String, int)
     * parameters give "bob" in quotes, then 3. The trailing comma is cut only when there is at
     * least one argument. findMethod's count match ensures the method has one parameter type per
     * argument.
     */
    private String argAsString(String[] arguments, Method method) {
        String args = "";
        for (int i = 0; i < arguments.length; i++) {
            args += parameter(arguments[i], method.getParameterTypes()[i]) + ",";
        }
        return (arguments.length == 0) ? args : args.substring(0, args.length() - 1);
    }

    private String parameter(String string, Class<?> type) {
        return (type == String.class) ? quote(string) : string.trim();
    }

    private String quote(String trim) {
        return surroundWithQuotes(trim);
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash put in front of each
     * quote is not itself doubled. For example, a\"b becomes "a\\\"b".
     */
    private String surroundWithQuotes(String trim) {
        return "\"" + quoteQuotes(quoteBackslash(trim)) + "\"";
    }

    private String quoteQuotes(String trim) {
        return trim.replaceAll("\"", "\\\\\"");
    }

    private String quoteBackslash(String trim) {
        return trim.replaceAll("\\\\", Matcher.quoteReplacement("\\\\"));
    }

    protected String buildOgnlExpression(String methodName, String... arguments) {
        Method method = findMethod(methodName, arguments.length);
        return method.getName() + paranthesize(argAsString(arguments, method));
    }


    /**
     * Matches public methods, inherited ones included, by name ignoring case and by exact
     * parameter count. A single match wins. With several, the first whose name matches with exact
     * case wins. Otherwise, including when nothing matched, it throws and lists the available
     * methods. Example: getName() and getname() with the request "getName" pick getName().
     */
    Method findMethod(String methodName, int numberOfParameters) {
        List<Method> matchedMethods = new ArrayList<Method>();
        for (Method method : instance.getClass().getMethods()) {
            if (method.getName().equalsIgnoreCase(methodName) && method.getParameterTypes().length == numberOfParameters) {
                matchedMethods.add(method);
            }
        }
        if (matchedMethods.size() == 1) return matchedMethods.get(0);
        for (Method potentialMethod : matchedMethods) {
            if (potentialMethod.getName().equals(methodName)) return potentialMethod;
        }
        throw new RuntimeException("Unable to find method named "
                + methodName + " on class " + instance.getClass().getSimpleName() + '\n' + "Available methods are : " + Arrays.toString(instance.getClass().getMethods()), new NoSuchMethodException(methodName));
    }


    /**
     * Evaluates any OGNL expression against the instance. Failures are rethrown unchecked, with
     * the underlying cause when there is one.
     */
    public Object evaluate(String expression) {

        try {
            return Ognl.getValue(expression, new OgnlContext(), instance);
        } catch (OgnlException e) {
            Throwable reason = e.getReason();
            if (reason == null) throw new RuntimeException(e);
            throw new RuntimeException(reason);
        }
    }

    /**
     * Reports presence by catching the RuntimeException from findMethod. An ambiguity that
     * findMethod cannot resolve also yields false.
     */
    public boolean hasMethod(String methodName, String... parametersArray) {
        try {
            findMethod(methodName, parametersArray.length);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean hasMethod(MethodInstance method) {
        try {
            findMethod(method);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Requires exactly one public method equal to the MethodInstance under equalsJavaMethod. Zero
     * or several matches throw.
     */
    private void findMethod(MethodInstance method) {
        List<Method> matchedMethods = new ArrayList<Method>();
        for (Method potentialMethod : instance.getClass().getMethods()) {
            if (method.equalsJavaMethod(potentialMethod)) {
                matchedMethods.add(potentialMethod);
            }
        }
        if (matchedMethods.size() == 1) return;
        throw new RuntimeException("Unable to find method: " + method + " on class " + instance.getClass().getSimpleName() + '\n' + "Available methods are : " + Arrays.toString(instance.getClass().getMethods()));
    }

  /**
   * Calls the named zero-argument method, since no arguments are passed to buildOgnlExpression. It
   * compares String.valueOf of the result with the expected text exactly, so a null result matches
   * only "null". A mismatch reports both a general failure and a failed cell at cellIndex, while a
   * match passes that cell.
   */
  public void verify(String field, String value, int cellIndex, TestListener listener) {
    try {
      Object returnValue = Ognl.getValue(buildOgnlExpression(field), new OgnlContext(), instance);
      if (!(value.equals(String.valueOf(returnValue)))) {
        String message = "Expected: " + value + ", but was: " + returnValue;
        listener.fail("Did not match", new ErrorInfo(new RuntimeException(message)));
        listener.failCell(cellIndex, -1, -1, new ErrorInfo(message));
      } else {
        listener.passCell(cellIndex, -1, -1);
      }
    } catch (OgnlException e) {
      listener.error("Encountered an Ognl exception", new ErrorInfo(e));
      // OGNL exceptions are reported as errors and rethrown. Other exceptions, including a missing
      // method, are rethrown without reaching the listener.
      throw new RuntimeException(e);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public void start() {
      if (instance instanceof Lifecycle) {
          ((Lifecycle) instance).start();
      }
  }

  public void stop() {
      if (instance instanceof Lifecycle) {
          ((Lifecycle) instance).stop();
      }
  }
}
