/*
 * Scenario info for a scenario that is not table-driven, whose identity is the file name at the
 * end of its full path. It drives a ScenarioExecutionListener across scenario changes: on start it
 * first lets the previous scenario end itself, then reports its own start; on end it reports its
 * full path. It also holds HTML and XML report directories set by callers, which stay null until
 * set.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ScenarioExecutionListener;

import java.io.File;

public class DefaultScenarioExecutionInfo extends ScenarioExecutionInfo {

	private static final long serialVersionUID = 1233038716924441618L;
	private File htmlReportsDir;
	private File xmlReportsDir;

	public DefaultScenarioExecutionInfo(String scenarioName) {
		super(scenarioName);
	}

	public boolean isTableDrivenScenario() {
		return false;
	}

	/**
	 * -1 because there is no data-table row for a scenario that is not table-driven.
	 */
	public int rowIndex() {
		return -1;
	}

	/**
	 * Goes through equals, so two scenarios with the same file name count as the same even if they
	 * sit in different directories.
	 */
	public boolean isSameScenario(ScenarioExecutionInfo previousExecutedScenario) {
		return equals(previousExecutedScenario);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		DefaultScenarioExecutionInfo other = (DefaultScenarioExecutionInfo) obj;
		// Only file names are compared: "/a/x.txt" and "/b/x.txt" are equal. Subclasses never
		// equal this class because the classes must match exactly.
		return this.uniqueScenarioIdentifier().equals(other.uniqueScenarioIdentifier());
	}

	@Override
	public int hashCode() {
		// Hashes the file name, the same value that equals compares.
		return uniqueScenarioIdentifier().hashCode();
	}

	@Override
	public void scenarioStart(ScenarioExecutionListener executionListener, ScenarioExecutionInfo previousExecutionInfo, long currentTimeMilliseconds) {
		// The previous scenario is ended before this one starts, so the listener sees the end
		// before the next start. previousExecutionInfo must not be null, and for this class its
		// endScenario reports nothing.
		previousExecutionInfo.endScenario(executionListener, currentTimeMilliseconds);
		executionListener.startScenario(this, currentTimeMilliseconds);
	}

	@Override
	public void scenarioEnd(ScenarioExecutionListener executionListener, ScenarioExecutionInfo prevExecutionInfo, long currentTimeMilliseconds) {
	    // prevExecutionInfo is not used; the end is reported with the full path rather than the
	    // file-name identifier.
	    executionListener.endScenario(getFullScenarioPath(), currentTimeMilliseconds);
    }

	/**
	 * Nothing is reported at the end of the whole execution for this kind of scenario.
	 */
	@Override
	public void executionEnd(ScenarioExecutionListener executionListener, long currentTimeMilliseconds) {
	}

	/**
	 * Empty, so when this info is the previous scenario, scenarioStart of the next one reports no
	 * end for it.
	 */
	@Override
	public void endScenario(ScenarioExecutionListener executionListener, long currentTimeMilliseconds) {
	}

	@Override
	public String uniqueScenarioIdentifier() {
		// Takes the last path element: "/x/y/a.txt" gives "a.txt".
		return new File(getFullScenarioPath()).getName();
	}

	@Override
	public void setHTMLOutputDirectory(File reportsDir) {
		this.htmlReportsDir = reportsDir;
	}

	@Override
	public File getHTMLOutputDirectory() {
		return htmlReportsDir;
	}
	
	@Override
	public void setXMLOutputDirectory(File reportsDir) {
		this.xmlReportsDir = reportsDir;
	}

	@Override
	public File getXMLOutputDirectory() {
		return this.xmlReportsDir;
	}
}
