/*
 * Wraps a Scenario holding a concept's marked-up text and compares its parameters with another
 * Concept loaded from disk. Text edits go to the scenario through replaceMarkupTextRange.
 * haveParametersChanged then joins an added check over all parameters with a removed check over
 * dynamic parameters only.
 */
package com.thoughtworks.twist.core.concept;

import com.thoughtworks.twist.core.ExtractedConceptsProvider;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Parameter;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class Concept {
	private Scenario scenario;

	public Concept(String scenarioName, NewLine newLine) {
		scenario = new Scenario(scenarioName, newLine);
	}
	
	public void replaceMarkupTextRange(int actualStartOffset, int length, String markedupText, ExtractedConceptsProvider conceptProvider) {
		scenario.replaceMarkupTextRange(actualStartOffset, length, markedupText, conceptProvider);
	}

	private boolean haveParametersBeenRemoved(Concept conceptOnDisk) {
		List<DynamicParameter> parametersInEditor = scenario.collectDynamicParameters();
		List<DynamicParameter> parametersOnDisk = conceptOnDisk.scenario.collectDynamicParameters();
		// CollectionUtils.subtract keeps on-disk entries with no equal editor entry, removing one
		// occurrence per match, so a parameter present twice on disk but once in the editor still
		// counts as removed.
		Collection subtract = CollectionUtils.subtract(parametersOnDisk,parametersInEditor);
		return !subtract.isEmpty();
	}

	private boolean haveParametersBeenAdded(Concept conceptOnDisk) {
		List<Parameter> parametersInEditor = scenario.collectParameters();
		List<Parameter> parametersOnDisk = conceptOnDisk.scenario.collectParameters();
		// This is the reverse direction: editor parameters absent on disk count as added, and it
		// compares every Parameter, not only dynamic ones.
		Collection subtract = CollectionUtils.subtract(parametersInEditor,parametersOnDisk);
		return !subtract.isEmpty();
	}

	public boolean haveParametersChanged(Concept conceptOnDisk) {
		// The removal check runs only when nothing was added.
		if (haveParametersBeenAdded(conceptOnDisk) || haveParametersBeenRemoved(conceptOnDisk)) {
			return true;
		}
		return false;
	}
}
