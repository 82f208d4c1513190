/*
 * Builds ParameterType values for a JDT method's parameters. Each parameter's simple type name is
 * mapped to a sample literal, which is handed to ParameterTypeFactory.actualTypesForValue.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.core.ParameterType;
import com.thoughtworks.twist.core.ParameterTypeFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.Signature;

class ParameterTypeConverter {

	/**
	 * Keys are simple type names, wrapper and primitive alike; values are sample literals such as
	 * "1234" for int.
	 */
	private final HashMap<String, String> typeMap;
	
	ParameterTypeConverter() {
		typeMap = new HashMap<String, String>();
		typeMap.put("String", "A_STRING");
		typeMap.put("Integer", "1234");
		typeMap.put("int", "1234");
		typeMap.put("Boolean", "true");
		typeMap.put("boolean", "true");
		typeMap.put("Double", "12.34");
		typeMap.put("double", "12.34");
	}

	/**
	 * Each JDT signature is reduced to its simple name, so QString; and java.lang.String both
	 * become String, and parameter order is kept. A type missing from the map passes null to the
	 * factory.
	 */
	ParameterType[] actualParameterTypes(IMethod method) {
		ArrayList<ParameterType> result = new ArrayList<ParameterType>();
		for (String parameterType : method.getParameterTypes()) {
			String signatureSimpleName = Signature.getSignatureSimpleName(parameterType);
			String simpleName = Signature.getSimpleName(signatureSimpleName);
			result.add(ParameterTypeFactory.actualTypesForValue(typeMap.get(simpleName)));
		}
		return result.toArray(new ParameterType[0]);
	}
}
