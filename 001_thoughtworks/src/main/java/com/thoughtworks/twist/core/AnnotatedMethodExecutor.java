/*
 * Uses reflection to find the public method carrying a given annotation on an object and invokes
 * it with no arguments, recording any failure in an InvocationResult.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.binding.InvocationResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class AnnotatedMethodExecutor {

	public static <T extends Annotation> boolean executeAnnotatedMethod(Class<T> annotation, Object instance, InvocationResult result) {
		boolean executed = false;
		for (Method method : instance.getClass().getMethods()) {
			T annot = method.getAnnotation(annotation);
			if (annot != null) {
				// Reaching a second annotated method returns true without running it; the order of
				// getMethods is unspecified.
				if (executed) {
					System.err.println("Warning : Multiple methods with the annotation "+annotation.getSimpleName()+" detected. Twist will execute only the first one");
					return true;
				}
				try {
					method.invoke(instance);
				} catch (Exception e) {
					// Reflection wraps the method's own exception, so the cause is recorded when
					// there is one.
					if (e.getCause() != null)
						result.setException(e.getCause());
					else
						result.setException(e);
					return false;
				} finally {
					executed = true;
				}
			}
		}
		return true;
	}
}
