/*
 * Accepts regular files ending in .scn whose parsed scenario is not marked manual, so automated
 * scenarios can be picked out of a directory listing.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.parser.ScenarioParser;

import java.io.File;
import java.io.FileFilter;

public class AutomatedScenarioFilter implements FileFilter {

	private final ScenarioParser parser = new ScenarioParser();

	public boolean accept(File pathname) {
		// The extension check runs first, so only .scn files are ever parsed.
		return isScenario(pathname) && !isManualScenario(pathname);
	}

	private boolean isManualScenario(File pathname) {
		return parser.parse(pathname, new ExtractedConceptCoreProvider(pathname)).isManual();
	}

	private boolean isScenario(File pathname) {
		return pathname.isFile() && pathname.getAbsolutePath().endsWith(".scn");
	}
}
