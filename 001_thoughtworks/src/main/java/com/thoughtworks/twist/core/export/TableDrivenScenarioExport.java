/*
 * Builds the HTML for a data-driven scenario: a scrollable table with one clickable row per
 * TestRun, whose cells are that data-table row's parameter values. Each run's own export is
 * wrapped in a print-only div and collected into a separate buffer. constructTestRuns makes the
 * runs by selecting every data-table row in turn and capturing the scenario's execution info with
 * that row index.
 */
package com.thoughtworks.twist.core.export;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;
import com.thoughtworks.twist.core.execution.report.SimpleTestRun;
import com.thoughtworks.twist.core.execution.report.TestRun;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TableDrivenScenarioExport {
	/**
	 * result gets the summary table, and inner gets the per-row exports. Both use the run's row
	 * index, so the div ids and the onClick targets match. The click passes the div id and the run
	 * count to the page's replace function.
	 */
	public void create(StringBuffer result, StringBuffer inner, DataTable dataTable, List<TestRun> testRuns) {
		result.append("<div id=\"allRows\" style=\"text-align:center;\">");
		result.append("<table width=100%; border=\"0\" class=\"scenario_list\" cellspacing=\"1\" border=\"1\" style=\"font-size:100%;\"> ");
		result.append("<tr><td>");
	
		result.append("<div id=\"scroll bar\" style=\"text-align:center; overflow:auto;" + size(dataTable)+"\">");
		result.append("<table border=\"0\" class=\"scenario_list center data_table\" cellspacing=\"1\" border=\"1\" style=\"font-size:100%;\"> ");
		
		appendHeader(result, dataTable);
		
		for (TestRun test : testRuns) {
			result.append(" <tr class=\"" + test.status() + "\" style=\"cursor:pointer\" onClick=\"replace('rowresult','page-content-row"+ test.getRowIndex()+"',"+testRuns.size()+")\">");
			String rowInfo = test.export();
			StringBuffer rowBuffer = new StringBuffer(rowInfo);
			rowBuffer.insert(0, "<div id='page-content-row"+test.getRowIndex()+"' class=\"printOnly\">");
			rowBuffer.append("</div>");
			inner.append(rowBuffer);
			appendRow(result, dataTable, test.getRowIndex());
			result.append("</tr>");
			test.getRowIndex();
		}
		
		result.append("</table></div>");

	}

	/**
	 * Up to five rows need no fixed height. Six or more get 130px, and overflow:auto then makes
	 * the table scroll.
	 */
	private String size(DataTable dataTable) {
		return dataTable.rowCount() <= 5?"":"height: 130px";
	}

	/**
	 * Cells follow parameterValues order for the given row and are escaped one by one.
	 */
	private void appendRow(StringBuffer buffer, DataTable dataTable, int rowIndex) {
		for (String columnValue : dataTable.parameterValues(rowIndex)) {
			buffer.append("<td>").append(StringUtils.escapeHtml(columnValue)).append("</td>");
		} 
	}

	/**
	 * Header text is escaped; the inline white colour assumes a dark header background set by the
	 * page styles.
	 */
	void appendHeader(StringBuffer result, DataTable dataTable) {
        result.append("<tr>");
        
		for (String column : dataTable.parameterNames() ) {
			result.append("<th style=\"color: white;font-size:100%\">").append(StringUtils.escapeHtml(column)).append("</th>");
		}
		result.append("</tr>");
	}

	/**
	 * selectDataTableRow changes the scenario, so its execution info is read right after each
	 * selection, before the next row is chosen. A table with no rows gives an empty list.
	 */
	public List<TestRun> constructTestRuns(Scenario scenario, DataTable dataTable) {
		List<TestRun> runs = new ArrayList<>();
		for (int i = 0; i < dataTable.rowCount(); i++) {
			scenario.selectDataTableRow(i, ParameterLookupFactory.fromSelectedRow(dataTable, i));
			runs.add(new SimpleTestRun(scenario.getExecutionInfo(), 0L, i));
        }
		return runs;
	}


}
