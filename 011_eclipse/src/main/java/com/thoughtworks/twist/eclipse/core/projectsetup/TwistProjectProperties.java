package com.thoughtworks.twist.eclipse.core.projectsetup;

import com.thoughtworks.twist.core.TwistProperties;
import com.thoughtworks.twist.core.utils.DefaultPackageFilter;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;

import org.eclipse.core.resources.IProject;

/**
 * A project's settings, in its twist-conf folder: twist.properties (the driver and run settings
 * that the suite's bean XML reads) and twist-exclude-classes.properties (patterns of classes that
 * are no fixtures). The exclusions are those the scenario run applies (DefaultPackageFilter), so
 * the editor ignores the same classes the run does.
 */
public class TwistProjectProperties {

	public static final String CONFIG_FOLDER = "twist-conf";
	public static final String PROPERTIES_FILE = "twist.properties";
	public static final String EXCLUDE_CLASSES_FILE = "twist-exclude-classes.properties";

	private final File configFolder;

	private TwistProjectProperties(File configFolder) {
		this.configFolder = configFolder;
	}

	public static TwistProjectProperties forProject(IProject project) {
		// The folder inside the project's location on disk; whether it exists is checked only when
		// a file in it is read.
		return new TwistProjectProperties(project.getLocation().append(CONFIG_FOLDER).toFile());
	}

	/**
	 * Read anew on each call; null when the file cannot be read.
	 */
	public TwistProperties propertiesFile() {
		return TwistProperties.initialize(new File(configFolder, PROPERTIES_FILE).getPath());
	}

	public boolean isInExcludedClasses(String fullyQualifiedName) {
		// Read anew on each call, so edits to the file apply without reopening the project.
		File exclusions = new File(configFolder, EXCLUDE_CLASSES_FILE);
		// A missing file means no patterns, not an error.
		String[] patterns = exclusions.exists() ? FileUtils.readUncommentedLines(exclusions) : new String[0];
		// A class counts as excluded exactly when the run's filter would not keep it.
		return !new DefaultPackageFilter(patterns).shouldKeep(fullyQualifiedName);
	}
}
