/*
 * Concept wraps a Scenario built from its name and compares its parameters with another Concept's,
 * telling whether parameters were added or removed between the two.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Parameter;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class Concept {

	private Scenario scenario;

	public Concept(String concept, NewLine newLine) {
		scenario = new Scenario(concept, newLine);
	}

	public void replaceMarkupTextRange(int actualStartOffset, int length, String markedupText, ExtractedConceptsProvider conceptProvider) {
		scenario.replaceMarkupTextRange(actualStartOffset, length, markedupText, conceptProvider);
	}

	private boolean haveParametersBeenRemoved(Concept conceptOnDisk) {
		java.util.List<DynamicParameter> parametersInEditor = scenario.collectDynamicParameters();
		java.util.List<DynamicParameter> parametersOnDisk = conceptOnDisk.scenario.collectDynamicParameters();
		// CollectionUtils.subtract counts duplicates, so disk [a, a] against editor [a] leaves [a]
		// and reports a removal.
		Collection subtract = CollectionUtils.subtract(parametersOnDisk, parametersInEditor);
		return !subtract.isEmpty();
	}

	private boolean haveParametersBeenAdded(Concept conceptOnDisk) {
		java.util.List<Parameter> parametersInEditor = scenario.collectParameters();
		java.util.List<Parameter> parametersOnDisk = conceptOnDisk.scenario.collectParameters();
		// The order is reversed here: anything in the editor's full parameter list but not in the
		// other concept's counts as added.
		Collection subtract = CollectionUtils.subtract(parametersInEditor, parametersOnDisk);
		return !subtract.isEmpty();
	}

	public boolean haveParametersChanged(Concept conceptOnDisk) {
		if (haveParametersBeenAdded(conceptOnDisk) || haveParametersBeenRemoved(conceptOnDisk))
			return true;
		return false;
	}
}
