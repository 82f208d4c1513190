/*
 * Ant task that runs HTMLExporterMain in the inherited java task, passing the scenarios and export
 * directories as arguments. It fails the build when the run reports a nonzero exit code. The exit
 * code is read back from the project property named by resultproperty, which defaults to
 * twist.error.property.
 */
package com.thoughtworks.twist.core.execution.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

import java.io.File;

public class ExportScenariosTask extends ExecuteScenariosTask {
	private File exportDir;
	private static final String exitCodePropertyFromJVM = "twist.error.property";
	private String resultproperty;

	public ExportScenariosTask() {
		resultproperty = exitCodePropertyFromJVM;
	}

	public void execute() {
		initializeJavaTask();
		java.execute();
		// The java task stores its exit code in this property, which works only because
		// initializeJavaTask set the result property before the run.
		int errorCode = Integer.valueOf(this.getProject().getProperty(resultproperty));
		log("Error code from execution of scenario(s), (if any) : errorCode " + errorCode, Project.MSG_VERBOSE);
		if (errorCode != 0)
			throw new BuildException("HTML export failed with exit code " + errorCode);
	}

	private void initializeJavaTask() {
		if (java == null)
			throw new RuntimeException("Java is not initialized");
		if (scenarioDir == null)
			throw new RuntimeException("Scenarios directory is not initialized");
		if (getExportDir() == null)
			throw new RuntimeException("Export directory is not initialized");
		java.setClassname(HTMLExporterMain.class.getName());
		java.createArg().setValue(scenarioDir.getAbsolutePath());
		java.createArg().setValue(exportDir.getAbsolutePath());
		java.setResultProperty(resultproperty);
	}

	public File getExportDir() {
		return exportDir;
	}

	public void setExportDir(File exportDir) {
		this.exportDir = exportDir;
	}

}
