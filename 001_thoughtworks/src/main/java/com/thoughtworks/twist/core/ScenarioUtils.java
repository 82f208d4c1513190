package com.thoughtworks.twist.core;

import java.io.File;

public class ScenarioUtils {

	/**
	 * The file's name without folder and extension: "/project/scenarios/Log in.scn" gives "Log in".
	 */
	public static String asScenarioName(String filePath) {
		// Only the name after the last separator is used; nothing is read from disk.
		return Scenarios.stripExtension(new File(filePath).getName());
	}
}
