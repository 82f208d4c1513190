/*
 * Scenario description for one row of a table-driven scenario, holding the row index and report
 * directories set after construction. Sameness compares only the scenario path, so consecutive
 * rows of one scenario stay in one table-driven group. A row whose previous scenario differs
 * closes that one and opens a new group.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ScenarioExecutionListener;

import java.io.File;

public class TableDrivenScenarioExecutionInfo extends ScenarioExecutionInfo {
	private static final long serialVersionUID = 8448370642792527391L;
	private int rowIndex;
	private File htmlReportsDir;
	private File xmlReportsDir;

	public TableDrivenScenarioExecutionInfo(String scenarioName, int rowIndex) {
		super(scenarioName);
		this.rowIndex = rowIndex;
	}

	@Override
	public boolean isTableDrivenScenario() {
		return true;
	}

	@Override
	public int rowIndex() {
		return rowIndex;
	}

	@Override
	public boolean isSameScenario(ScenarioExecutionInfo previousExecutedScenario) {
		return this.getFullScenarioPath().equals(previousExecutedScenario.getFullScenarioPath());
	}

	@Override
	public void scenarioStart(ScenarioExecutionListener listener, ScenarioExecutionInfo previousExecutionInfo,
			long currentTimeMilliseconds) {
		// For a different previous scenario, end it first and open a table-driven group; when the
		// previous is NONE its endScenario does nothing.
		if (!isSameScenario(previousExecutionInfo)) {
			previousExecutionInfo.endScenario(listener, currentTimeMilliseconds);
			listener.startTableDrivenScenario(this, currentTimeMilliseconds);
		}
		listener.startScenario(this, currentTimeMilliseconds);
	}

	@Override
	public void scenarioEnd(ScenarioExecutionListener scenarioExecutionListener,
			ScenarioExecutionInfo previousScenarioExecutionInfo, long currentTimeMilliseconds) {
		// Ends only this row's scenario; executionEnd and endScenario instead close the whole
		// table-driven group.
		scenarioExecutionListener.endScenario(getFullScenarioPath(), currentTimeMilliseconds);
	}

	@Override
	public void executionEnd(ScenarioExecutionListener scenarioExecutionListener, long currentTimeMilliseconds) {
		scenarioExecutionListener.endTableDrivenScenario(getFullScenarioPath(), currentTimeMilliseconds);

	}

	@Override
	public void endScenario(ScenarioExecutionListener listener, long currentTimeMilliseconds) {
		listener.endTableDrivenScenario(getFullScenarioPath(), currentTimeMilliseconds);
	}

	@Override
	public String uniqueScenarioIdentifier() {
		// Path "specs/Login.scn" with row index 0 gives "Login.scn_row_1"; the one-based row keeps
		// each row's identifier, and screenshot folder, distinct.
		return new File(getFullScenarioPath()).getName() + "_row_" + (rowIndex() + 1);
	}

	@Override
	public void setHTMLOutputDirectory(File reportsDir) {
		this.htmlReportsDir = reportsDir;
	}

	@Override
	public File getHTMLOutputDirectory() {
		return this.htmlReportsDir;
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
