/*
 * Supplies scenarios by parsing each file given at construction, in array order. Nothing is
 * cached: scenarios, iterator and scenarioList each parse every file again, so each call reads the
 * files afresh and returns new Scenario objects. Two collections are equal when their file arrays
 * match element by element. size counts files without parsing them.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileBasedScenarioCollection implements ScenarioCollection {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as passed in; this order is the order the scenarios come out.
	 */
	private final File[] sortedFiles;

	public FileBasedScenarioCollection(File... sortedFiles) {
		this.sortedFiles = sortedFiles;
	}

	public Iterator<Scenario> iterator() {
		Collection<Scenario> scenarios = scenarios();
		return scenarios.iterator();
	}

	public Collection<Scenario> scenarios() {
		Collection<Scenario> scenarios = new ArrayList<Scenario>();
		for (File file : sortedFiles) {
			// Each file gets its own parser and its own concept provider.
			scenarios.add(new ScenarioParser().parse(file, new ExtractedConceptCoreProvider(file)));
		}
		return scenarios;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof FileBasedScenarioCollection)) {
			return false;
		}

		FileBasedScenarioCollection other = (FileBasedScenarioCollection) obj;
		return Arrays.equals(sortedFiles, other.sortedFiles);
	}

	@Override
	public int hashCode() {
		// Equal arrays always have the same length, so hashing on the length agrees with equals.
		return sortedFiles.length;
	}

	public int size() {
		return sortedFiles.length;
	}

	/**
	 * The info is built only from the scenario's file path.
	 */
	public ScenarioExecutionInfo scenarioExecutionInfo(Scenario scenario) {
		return new DefaultScenarioExecutionInfo(scenario.getFilePath());
	}

	public List<ScenarioExecutionInfo> scenarioList() {
		List<ScenarioExecutionInfo> scenarioList = new ArrayList<ScenarioExecutionInfo>();

		for (Scenario scenario : scenarios()) {
			scenarioList.add(scenarioExecutionInfo(scenario));
		}

		return scenarioList;

	}
}
