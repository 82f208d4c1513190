/*
 * Accepts regular files ending in .scn whose parsed scenario is marked manual, which is the
 * complement of the automated filter among scenario files.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.parser.ScenarioParser;

import java.io.File;
import java.io.FileFilter;

public class ManualScenarioFilter implements FileFilter {
	private final ScenarioParser parser = new ScenarioParser();

	public boolean accept(File pathname) {
		return isScenario(pathname) && isManualScenario(pathname);
	}

	private boolean isManualScenario(File pathname) {
		// Parsed with the single-argument parse, without a concept provider.
		return parser.parse(pathname).isManual();
	}

	private boolean isScenario(File pathname) {
		return pathname.isFile() && pathname.getAbsolutePath().endsWith(".scn");
	}
}
