/*
 * Builds step text from a code element name and its code parameters. The name is converted by the
 * language. Then, for each code parameter, its entry in newIndicies decides what is appended: -1
 * appends that code parameter, and any other index appends the existing value at that index. When
 * the index is beyond the existing values, the code parameter at that index is used instead.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Language;

import java.util.ArrayList;
import java.util.List;

public class ParametersForRephraseFromCode extends ParametersForRephrase {

	private final List<String> parameters;

	public ParametersForRephraseFromCode(String newName, List<String> parameters, 
			List<Integer> oldIndices) 
	{
		// The indexes passed here become newIndicies, and old parameter info starts empty.
		super(newName, oldIndices, new ArrayList<ParameterInformation>());
		this.parameters = parameters;
	}

	@Override
	public String newSentence(List<String> existingParameters, 
			Language language) 
	{
		String name = language.fromElementName(newName);
		// A null index list appends nothing, so only the converted name is returned. Otherwise
		// newIndicies needs an entry for every code parameter. Example: code parameters x and y,
		// indexes 1 and -1, existing values a and b give the name followed by quoted b and then
		// quoted y.
		for (int i = 0; i < parameters.size(); i++) {
			if (newIndicies == null)
				continue;
			else if (newIndicies.get(i) == -1) 
				name += " " + quoteParameterIfRequired(parameters.get(i));
			else {
				int index = newIndicies.get(i);
				String parameter = isExistingIndex(existingParameters, index) ?
						existingParameters.get(index) : parameters.get(index);
				name += " " + quoteParameterIfRequired(parameter);
			}
		}
		
		return name;
	}
	
	private boolean isExistingIndex(List<String> existingParameters, int index) {
		if (index < existingParameters.size()) 
			return true;
		
		return false;
	}
}
