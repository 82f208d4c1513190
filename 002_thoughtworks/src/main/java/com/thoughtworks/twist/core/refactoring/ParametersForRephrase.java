/*
 * Rewrites a step sentence after a rephrase by carrying the values of old parameters into the
 * parameter slots of the new text. oldIndicies maps each new parameter position to the old
 * parameter it came from, with -1 where there is no old counterpart. oldParameterInformation holds
 * per old parameter a name, an index and a removed flag.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Parameter;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.parser.ListItemParser;

import java.util.ArrayList;
import java.util.List;

public class ParametersForRephrase {

	public String newName;
	public List<Integer> oldIndicies = new ArrayList<Integer>();
	public List<ParameterInformation> oldParameterInformation = new ArrayList<ParameterInformation>();

	public ParametersForRephrase(String newName, List<Integer> oldIndicies, List<ParameterInformation> oldParamInfo) {
		this.newName = newName;
		this.oldIndicies = oldIndicies;
		oldParameterInformation = oldParamInfo;
	}

	/**
	 * With no existing values, newName comes back unchanged. Otherwise it is parsed and each
	 * mapped parameter takes the old value. Example: oldIndicies [1, -1] with existing [a, b] sets
	 * the first new parameter's text to b and leaves the second as written.
	 */
	public String newSentence(List<String> existingParameters, Language language) {
		if (notMethodRename(existingParameters))
			return newName;
		Fragment newListItem = nameAsFragment();
		replaceNewValuesWithExisting(existingParameters, newListItem.collect(Parameter.class));
		return newListItem.markupText();
	}

	private boolean notMethodRename(List<String> existingParameters) {
		if (existingParameters == null || existingParameters.isEmpty())
			return true;
		return false;
	}

	private Fragment nameAsFragment() {
		return new ListItemParser().parse(newName);
	}

	private void replaceNewValuesWithExisting(List<String> existingParameters, List<Parameter> newParameters) {
		// The loop stops at the shorter of the two lists, so surplus new parameters keep their own
		// text. oldIndicies needs an entry for each position the loop reaches.
		for (int i = 0; i < newParameters.size() && i < existingParameters.size(); i++) {
			if (i < existingParameters.size() && !oldIndicies.isEmpty() && oldIndicies.get(i) != -1) {
				newParameters.get(i).setText(existingParameters.get(oldIndicies.get(i)));
			}
		}
	}

	public List<ParameterInformation> parameterInfos() {
		return oldParameterInformation;
	}

	public static class ParameterInformation {
		public String name;
		public int index;
		public boolean wasRemoved;

		public ParameterInformation(String name, int index, boolean wasRemoved) {
			this.name = name;
			this.index = index;
			this.wasRemoved = wasRemoved;
		}

	}
}
