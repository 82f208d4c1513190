/*
 * Checks that TableDrivenScenarioExport builds one TestRun per data table row: a scenario whose
 * second precondition holds a placeholder is parsed, paired with a two-row table, and only the
 * number of runs is asserted.
 */
package com.thoughtworks.twist.core.export;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.execution.report.TestRun;
import com.thoughtworks.twist.core.parser.ScenarioParser;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class TableDrivenScenarioExportTest extends TestCase {
	public void testShouldGenerateTestRunsForEachDataTableRow() throws Exception {
		Scenario scenario = parseScenario("Preconditions:precondition one,precondition <dynamic_param>");
		TableDrivenScenarioExport report = new TableDrivenScenarioExport();
		List<TestRun> runs = report.constructTestRuns(scenario, dataTable());
		// Two runs are expected because dataTable adds exactly two rows; the contents of each run
		// are not checked.
		assertEquals(2, runs.size());
	}

	private DataTable dataTable() {
		DataTable table = new DataTable("dynamic_param1");
		table.addRow(Arrays.asList("param1"));
		table.addRow(Arrays.asList("param2"));
		return table;
	}

	private Scenario parseScenario(String text) {
		return new ScenarioParser().parse(text, new ExtractedConceptCoreProvider());
	}

}
