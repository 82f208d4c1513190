/*
 * Replaces recorded arguments that match a value of the current step's parameters with a reference
 * to that parameter, and quotes every other argument. The result is a new array of the same
 * length. Only each input action's text is used, so any earlier quote-or-none choice is discarded.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.resolver.ParameterDeclaration;
import com.thoughtworks.twist.core.resolver.ParameterGuessor;

import java.util.Map;

import org.slf4j.Logger;

public class ReplaceParametersWithMethodArgumentsProcessor implements ArgumentsProcessor {
	private static final Logger LOG = Loggers.SCRIPTING;
	private static final long serialVersionUID = 1L;

	public ArgumentAction[] process(String methodName, ArgumentAction[] arguments, Language language, Map<String, String> existingConstants, ListItem listItem) {

		ArgumentAction[] actions = new ArgumentAction[arguments.length];
		int i = 0;
		// The parameter map is rebuilt from the list item on every call, so a null listItem throws
		// NullPointerException here.
		Map<String, ParameterDeclaration> valueDeclarationMap = ParameterGuessor.java().parameterValueDeclarationMap(listItem.parametersAsString());
		for (ArgumentAction argument : arguments) {
			actions[i] = substitute(argument.getArgument(), valueDeclarationMap);
			i++;
		}
		return actions;
	}

	private ArgumentAction substitute(String argument, Map<String, ParameterDeclaration> valueParamDeclarationMap) {
		if (valueParamDeclarationMap.containsKey(argument)) {
			ParameterDeclaration parameterDeclaration = valueParamDeclarationMap.get(argument);
			String argumentType = null;
			// Example: a String parameter user found under the argument text yields user; an int
			// parameter count yields count.toString(); an unmatched argument bob becomes "bob".
			if ("String".equals(parameterDeclaration.fieldType())) {
				argumentType = parameterDeclaration.fieldName();
			} else {
				argumentType = new StringBuilder(String.valueOf(parameterDeclaration.fieldName())).append(".toString()").toString();
			}
			LOG.debug("Found a script argument which is the same as workflow step argument. Replacing with reference [{}]", argumentType);
			return ArgumentAction.none(argumentType);
		} else {
			return ArgumentAction.quote(argument);
		}
	}
}
