/*
 * Holds a scenario directory together with tag and saved-filter strings, and derives counts from
 * the files in that directory. The total count takes every name ending in ".scn". The manual count
 * runs the tag/saved-filter filter together with a manual-scenario filter, prints each matching
 * file and returns how many matched.
 */
package com.thoughtworks.twist.core.execution.ant;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class TestMetada {

	private final File scenarioDir;
	private final String tags;
	private final String savedFilter;

	public TestMetada(File scenarioDir, String tags, String savedFilter) {
		this.scenarioDir = scenarioDir;
		this.tags = tags;
		this.savedFilter = savedFilter;
	}

	public int getTotalScenarioCount() {
		// Only direct entries of the directory are counted. If the path is not a readable
		// directory, list yields null and reading length throws.
		return scenarioDir.getAbsoluteFile().list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".scn");
			}
		}).length;
	}

	public int getManualTestCount() {
		// The header is printed even when no scenario ends up matching.
		System.out.println("The following scenarios from the directory '" + scenarioDir + "' were marked as manual and will not be executed:");
		
		AndFileFilter filter = new AndFileFilter(tagBasedFilter(), new ManualScenarioFilter());
		
		List<File> manualScenarios = Arrays.asList(scenarioDir.getAbsoluteFile().listFiles(filter));
		for (File file : manualScenarios) {
			System.out.println(" - " +file);
		}
		
		return manualScenarios.size();
	}

	public String getTags() {
		return tags;
	}

	private TagsAndSavedFiltersFilter tagBasedFilter(){
		return TagsAndSavedFiltersFilter.filterFor(tags, savedFilter);
	}

	public String getSavedFilter() {
		return savedFilter;
	}
}
