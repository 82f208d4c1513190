/*
 * Meets the ElementResolver contract for Tags without supplying any lookup data: every class,
 * field, method, type and member query returns null, classpathEntryExists returns false, and
 * getMethodReferenceFor throws UnsupportedOperationException. Code that resolves through it must
 * treat null as an ordinary answer.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Tags;

import java.util.List;

public class TagResolver implements ElementResolver<Tags> {
	public List<MemberReference> membersOf(String className) {
		return null;
	}

	public List<ClassReference> parameterTypesOfMethod(String className, String methodName, int numberOfParameters) {
		return null;
	}

	public Tags resolveClass(String name) {
		return null;
	}

	public Tags resolveField(String className, String name) {
		return null;
	}

	public Tags resolveMethod(String className, String name, int numberOfParameters) {
		return null;
	}

	public ClassReference returnTypeOfMethod(String className, String methodName, int numberOfParameters) {
		return null;
	}

	public ClassReference typeOfField(String className, String name) {
		return null;
	}

	public boolean classpathEntryExists(String entryName) {
		return false;
	}

	public MethodReference getMethodReferenceFor(String className, String methodName, int numberOfParameters) {
		// Unlike the other lookups, this one fails with an exception instead of returning null.
		throw new UnsupportedOperationException();
	}

	public Tags resolveClassFromSimpleName(String name, String... inputInterfaces) {
		return null;
	}

	public Tags resolveMethod(String className, String name, int numberOfParameters, boolean verifyModifiers) {
		return null;
	}

	public List<String> membersOfTable(String className) {
		return null;
	}
}
