/*
 * Groups the runs of one scenario driven by a data table, one ScenarioJSONElement per run,
 * together with the table wrapped in a DataTableJSONElement. Name, status and time are worked out
 * from the runs on each call.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.datatable.DataTable;

import java.util.ArrayList;

public class TableDrivenScenarioJSONElement implements IScenarioJSONElement{

	private ArrayList<ScenarioJSONElement> runs;
	private DataTableJSONElement table;

	public TableDrivenScenarioJSONElement(DataTable table) {
		runs = new ArrayList<>();
		this.table = new DataTableJSONElement(table);
	}

	@Override
	public String getType() {
		return "table_driven_scenario";
	}

	@Override
	public String getName() {
		// With no runs there is no name to return; otherwise the first run's name is used.
		if (runs.isEmpty()) {
			return null;
		}
		
		ScenarioJSONElement scenarioJSONElement = runs.get(0);
		return scenarioJSONElement.getName();
	}

	public void addRun(ScenarioJSONElement run) {
		this.runs.add(run);
	}

	public DataTableJSONElement getTable() {
		return table;
	}

	public ArrayList<ScenarioJSONElement> getRuns() {
		return runs;
	}

	/**
	 * An errored run returns errored at once. Otherwise any failed run gives failed, and every
	 * other case gives passed, including no runs at all. Runs of passed, failed and errored give
	 * errored.
	 */
	public ExecutionStatus getExecutionStatus() {
        boolean atleastOneScenarioFailed = false;

		for (ScenarioJSONElement run : runs) {
			if(run.getExecutionStatus() == ExecutionStatus.errored) {
				return run.getExecutionStatus();
			}

			if (run.getExecutionStatus() == ExecutionStatus.failed) {
				atleastOneScenarioFailed = true;
			}
		}

		return atleastOneScenarioFailed ? ExecutionStatus.failed : ExecutionStatus.passed;
	}

	@Override
	public long getExecutionTime() {
		long executionTime = 0;
		for (ScenarioJSONElement scenarioJSONElement : runs) {
			executionTime += scenarioJSONElement.getExecutionTime();
		}
		return executionTime;
	}
}
