/*
 * Serves as a key for a step's method by name and parameter count alone, with no parameter types.
 * equals and hashCode use the same two fields, so it works as a hash-map or set key, and it never
 * equals a MethodSignature.
 */
package com.thoughtworks.twist.core;

/**
 * A step's method name and its number of parameters; two are equal when both are.
 */
public class MethodSignatureWithParamCount {

	private final String methodName;
	private final int paramCount;

	public MethodSignatureWithParamCount(String methodName, int paramCount) {
		this.methodName = methodName;
		this.paramCount = paramCount;
	}

	public int getParamCount() {
		return paramCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		MethodSignatureWithParamCount other = (MethodSignatureWithParamCount) obj;
		return paramCount == other.paramCount && methodName.equals(other.methodName);
	}

	@Override
	public int hashCode() {
		return 31 * methodName.hashCode() + paramCount;
	}

	@Override
	public String toString() {
		// For example, a method "login" with two parameters prints as "login/2".
		return methodName + "/" + paramCount;
	}
}
