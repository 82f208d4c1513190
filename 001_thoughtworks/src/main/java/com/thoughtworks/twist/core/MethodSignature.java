package com.thoughtworks.twist.core;

import java.util.Arrays;

/**
 * A step's method name and the types of its parameters in order; two are equal when the names
 * are and the types are pairwise equal.
 */
public class MethodSignature {

	private final String methodName;
	private final ParameterType[] parameterTypes;

	public MethodSignature(String methodName, ParameterType[] parameterTypes) {
		this.methodName = methodName;
		// The array is kept, not copied; changing it afterwards changes equality and hash.
		this.parameterTypes = parameterTypes;
	}

	public int getParamCount() {
		return parameterTypes.length;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		MethodSignature other = (MethodSignature) obj;
		return methodName.equals(other.methodName) && Arrays.equals(parameterTypes, other.parameterTypes);
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode calls ParameterType.hashCode, which is always 1, so only the name and
		// the parameter count move the hash.
		return 31 * methodName.hashCode() + Arrays.hashCode(parameterTypes);
	}

	@Override
	public String toString() {
		return methodName + Arrays.toString(parameterTypes);
	}
}
