/*
 * Ant calls init before applying the attributes, so the forked Java child task exists by the time
 * the build file adds a nested classpath. execute then passes the settings to ExecuteScenariosMain
 * as arguments, waits for the forked JVM and turns its exit code into the build result.
 */
package com.thoughtworks.twist.core.execution.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Path;

import java.io.File;

/**
 * Runs the scenarios of a folder in a forked JVM (ExecuteScenariosMain) and fails the build when
 * any of them does not pass. The forked run's exit code is left in the property
 * twist.error.property.
 */
public class ExecuteScenariosTask extends Task {
	private static final String exitCodePropertyFromJVM = "twist.error.property";

	/**
	 * Created in init; createClasspath and execute both rely on init having run first.
	 */
	protected Java java;
	protected File scenarioDir;
	private File reportsDir;
	/**
	 * An empty string is what ExecuteScenariosMain also uses when the argument is omitted, so an
	 * unset attribute and an empty one behave alike.
	 */
	private String tags = "";
	private String savedFilter = "";
	/**
	 * ExecuteScenariosMain uses the multithreaded execution strategy only when this is above 1.
	 */
	private int threads = 1;

	@Override
	public void init() {
		java = new Java(this);
		// Forking lets main's System.exit end only the child JVM, whose exit status then becomes
		// the result property.
		java.setFork(true);
	}

	public void execute() {
		if (scenarioDir == null)
			throw new BuildException("Scenarios directory is not initialized");
		if (reportsDir == null)
			throw new BuildException("Reports directory is not initialized");
		java.setClassname(ExecuteScenariosMain.class.getName());
		// The five arguments follow the order main reads them: scenarios folder, reports folder,
		// threads, tags, saved filter.
		java.createArg().setValue(scenarioDir.getAbsolutePath());
		java.createArg().setValue(reportsDir.getAbsolutePath());
		java.createArg().setValue(String.valueOf(threads));
		java.createArg().setValue(tags);
		java.createArg().setValue(savedFilter);
		java.setResultProperty(exitCodePropertyFromJVM);
		java.execute();
		// For example, exit code 1, from any run that did not pass or an error in the execution,
		// fails the build below.
		int errorCode = Integer.valueOf(getProject().getProperty(exitCodePropertyFromJVM));
		log("Exit code of the scenario run: " + errorCode, Project.MSG_VERBOSE);
		if (errorCode != 0)
			throw new BuildException("Scenario(s) failed; see the reports in " + reportsDir);
	}

	public Path createClasspath() {
		return java.createClasspath();
	}

	public void setScenarioDir(File scenarioDir) {
		this.scenarioDir = scenarioDir;
	}

	public void setReportsDir(File reportsDir) {
		this.reportsDir = reportsDir;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setSavedFilter(String savedFilter) {
		this.savedFilter = savedFilter;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}
}
