/*
 * Migrates concept files so that the parameter names in each concept's metadata and steps take the
 * parameter text found where a scenario uses that concept. For each file, migrate reads the
 * metadata concept, the usage parameters and the parsed concept scenario. It renames matching
 * parameters in the metadata and in every list-item step, saves the updated metadata back as the
 * Concept property and rewrites the whole file. Files are handled one at a time, and an
 * IOException stops the loop.
 */
package com.thoughtworks.twist.core.migration.TwoDot2;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.Scenarios;
import com.thoughtworks.twist.core.concept.ConceptParameterLookup;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.parser.ConceptParser;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ConceptMigration {

	private final List<File> conceptsInProject;
	private Scenarios scenarios;

	public ConceptMigration(List<File> conceptsInProject, List<Scenario> scenariosInProject, RuntimeLanguage<?> projectRuntime) {
		this.conceptsInProject = conceptsInProject;
		scenarios = new Scenarios(projectRuntime, scenariosInProject);
	}

	public void migrate() throws IOException {
		for (File conceptFile : conceptsInProject) {
			ExtractedListItem conceptInMetadata = ConceptParser.ConceptParserFactory.getConceptParserFor(conceptFile).conceptInMetadata();
			List<Parameter> parametersInAUsage = paramsFromUsage(conceptFile);
			Scenario concept = new ScenarioParser().parse(conceptFile);
			
			migrateAConcept(concept, conceptInMetadata, parametersInAUsage);
			// The metadata is saved after the renaming so that the rewritten file carries the new
			// parameter names.
			concept.findMetadataElement("Concept").saveProperty("Concept", conceptInMetadata.markupText());
			FileUtils.writeFile(concept.markedupText(), conceptFile);
		}
	}

	/**
	 * Pairs metadata parameters with usage parameters by position, so the usage needs at least as
	 * many parameters or get fails. Example: metadata parameters a and b with usage texts "x" and
	 * "" rename a to x, both in the metadata and in the steps, and leave b unchanged because its
	 * escaped name is empty.
	 */
	void migrateAConcept(Scenario concept, ExtractedListItem conceptInMetadata, List<Parameter> parametersInAUsage) {
		int i = 0;
		for (Parameter param: conceptInMetadata.parameters()) {
			String newParamName = parametersInAUsage.get(i++).visibleText();
			String oldParamName = param.markupText();
			newParamName = ConceptParameterLookup.escape(newParamName);
			if (!newParamName.equals("")) {
				conceptInMetadata.renameDynamicParameter(oldParamName, newParamName);
				replaceInSteps(concept, newParamName, oldParamName);
			}

		}
	}

	private void replaceInSteps(Scenario concept, String newParamName, String oldParamName) {
		for (ListItem listItem: concept.collectLines(ListItem.class)) {
			listItem.renameDynamicParameter(oldParamName, newParamName);
		}
	}
	
	private List<Parameter> paramsFromUsage(File conceptFile) throws IOException {
		// The usage text found for the concept is parsed as an ExtractedListItem, and only its
		// parameters are kept.
		String conceptInScneario = scenarios.getConceptUsage(conceptFile);
	    List<Parameter> parametersInUsage = new ExtractedListItem(conceptInScneario).parameters();
		return parametersInUsage;
	}
}
