/*
 * Builds a step sentence from a code element name followed by its parameter values, each in double
 * quotes and separated by spaces.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Language;

import java.util.ArrayList;
import java.util.List;

public class ParametersForRephraseFromCode extends ParametersForRephrase {

	private final List<String> parameters;

	public ParametersForRephraseFromCode(String newName, List<String> parameters, List<Integer> oldIndices) {
		super(newName, oldIndices, new ArrayList<ParameterInformation>());
		this.parameters = parameters;
	}

	@Override
	public String newSentence(List<String> existingParameters, Language language) {
		String name = language.fromElementName(newName) + " ";
		// Each entry of oldIndicies is either -1, which uses this object's own value at i, or an
		// old index. An old index reads existingParameters when it is in range and otherwise reads
		// parameters at that index. Example: parameters [x, y], oldIndicies [-1, 0] and existing
		// [z] append "x" "z". A null oldIndicies appends nothing.
		for (int i = 0; i < parameters.size(); i++) {
			if (oldIndicies == null) {
				// no op
			} else if (oldIndicies.get(i) == -1) {
				name = quoteAndAddParameter(name, parameters.get(i));
			} else {
				int index = oldIndicies.get(i);
				String parameter = isExistingIndex(existingParameters, index)
						? existingParameters.get(index) : parameters.get(index);
				name = quoteAndAddParameter(name, parameter);
			}

		}
		// Drops the one trailing space left after the name or after the last quoted parameter.
		return name.substring(0, name.length() - " ".length());
	}

	private boolean isExistingIndex(List<String> existingParameters, int index) {
		return index < existingParameters.size();
	}

	private String quoteAndAddParameter(String name, String parameter) {
		name += "\"" + parameter + "\" ";
		return name;
	}

}
