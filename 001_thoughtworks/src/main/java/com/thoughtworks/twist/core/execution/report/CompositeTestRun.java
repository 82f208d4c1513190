/*
 * Combines the runs of one table-driven scenario, one child TestRun per executed data row, and
 * answers summary queries from those children. The time, error, failure, abort, pass and status
 * checks loop over every child. The name, scenario path and execution info come from the first
 * child. export builds an HTML view whose data table is read from the first child's scenario file
 * and rendered by TableDrivenScenarioExport. The per-line, per-cell and comment methods record
 * nothing and return null, false or 0.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;
import com.thoughtworks.twist.core.export.TableDrivenScenarioExport;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.List;

public class CompositeTestRun implements TestRun {

	/**
	 * Children in the order they were added; the first-child lookups below read index 0, and
	 * getChildren hands out this same list.
	 */
	List<TestRun> children = new ArrayList<TestRun>();

	public void abort(String text) {
	}

	public void add(TestRun e) {
		children.add(e);
	}

	public void addComment(CommentAtLine commentAtLine) {
	}

	public void addComments(List<CommentAtLine> commentsForScenario) {
	}

	public String commentAt(int lineNo) {
		return null;
	}

	public void error(String text, ErrorInfo errorInfo) {
	}

	public void errorCell(TableData tableData) {
	}

	public List<Problem> errors() {
		return null;
	}

	/**
	 * Builds the HTML in two buffers. result gets the data-table markup from createDataTableDiv,
	 * then the close of that cell, a rowresult placeholder row and the close of the outer table.
	 * inner, also filled by the export helper, is appended only after the table is closed. Needs
	 * at least one child, since children.get(0) throws IndexOutOfBoundsException on an empty list.
	 */
	public String export() {
		StringBuffer result = new StringBuffer();
		StringBuffer inner = new StringBuffer();
		// get a datatable (always from the first file).
		DataTable dataTable = DataTableFactory.getDataTable(children.get(0).getScenarioFullPath());
		createDataTableDiv(result, inner, dataTable);
		
		result.append("</td></tr>");
		
		// Row results (initial text).
		result.append("<tr><td style=\"vertical-align:top;border-left: 1px solid #E0DFD5;border-right: 1px solid #E0DFD5;border-bottom: 1px solid #E0DFD5;\"><div id=\"rowresult\">");
		result.append("&nbsp;Click on a table row to see the test results for the associated scenario");
		result.append("</div></td></tr>");
		result.append("</table></div>");
		result.append(inner);
		return result.toString();
	}
	
	private void createDataTableDiv(StringBuffer result, StringBuffer inner, DataTable dataTable) {
		TableDrivenScenarioExport tableDrivenScenarioExport = new TableDrivenScenarioExport();
		tableDrivenScenarioExport.create(result, inner,  dataTable, children);
	}

	public String export(Scenario scenario) {
		return null;
	}

	public void failCell(TableData tableData) {
	}

	public void failed(String text, ErrorInfo errorInfo) {
	}

	public List<Problem> getFailuresAndErrors() {
		return null;
	}

	public void finished(long currentTimeInMilliSeconds) {
	}

	@Override
	public String[] getErrorStackTraceElements() {
		return null;
	}

	/**
	 * Sums the children's times; for example 1200 ms and 800 ms give 2000, and an empty composite
	 * gives 0.
	 */
	public long getExecTime() {
		long time = 0;
		for (TestRun test : children) {
			time += test.getExecTime();
		}
		return time;
	}

	public String getExecutionTime() {
		long execTime = getExecTime();
		TimeUtils timeUtils = new TimeUtils();
		return timeUtils.convertToHMS(execTime);
	}

	@Override
	public ArrayList<String[]> getFailureStackTraceElements() {
		return null;
	}

	/**
	 * Throws IndexOutOfBoundsException when there are no children, unlike getScenarioExecutionInfo
	 * and getScenarioFullPath, which return null in that case.
	 */
	public String getName() {
		return children.get(0).getName();
	}

	public Scenario getScenarioContents() {
		return null;
	}

	public ScenarioExecutionInfo getScenarioExecutionInfo() {
		if (children.isEmpty())
			return null;
		return children.get(0).getScenarioExecutionInfo();
	}

	public ArrayList<String[]> getStackTraces() {
		return null;
	}

	public String getScenarioFullPath() {
		if (children.isEmpty())
			return null;
		return children.get(0).getScenarioFullPath();
	}

	public List<TableData> getTableErrors() {
		return null;
	}

	public List<TableData> getTableFailures() {
		return null;
	}

	public String getTimeOfExecution() {
		return null;
	}

	public boolean hasComment(int lineNo) {
		return false;
	}

	public boolean hasError(int lineNo) {
		return false;
	}

	/**
	 * True as soon as any child reports errors and false for an empty composite; hasFailures and
	 * isAborted follow the same pattern.
	 */
	public boolean hasErrors() {
		for (TestRun test : children) {
			if (test.hasErrors())
				return true;
		}
		return false;
	}

	public boolean hasErrorsExcludingTables() {
		return false;
	}

	public boolean hasFailure(int lineNo) {
		return false;
	}

	public boolean hasFailureExcludingTables() {
		return false;
	}

	public boolean hasFailures() {
		for (TestRun test : children) {
			if (test.hasFailures())
				return true;
		}
		return false;
	}

	public boolean hasTableError(int table, int row, int cell) {
		return false;
	}

	public boolean hasTableErrorsOrFailures() {
		return false;
	}

	public boolean hasTableFailure(int table, int row, int cell) {
		return false;
	}

	public boolean isAborted() {
		for (TestRun test : children) {
			if (test.isAborted())
				return true;
		}
		return false;
	}

	public void lineEnd(int line) {
	}

	/**
	 * A failed child ends the loop at once, so failure outranks error, while an error is
	 * remembered and scanning goes on. Example: children [error, passed] give error, [error,
	 * failed] give failed, and no children give passed. Child statuses other than failed or error
	 * leave the result unchanged.
	 */
	public String status() {
		String status = "passed";
		for (TestRun test : children) {
			if (isError(test)) {
				status = "error";
			} else if (isFailed(test)) {
				return "failed";
			}
		}
		return status;
	}

	/**
	 * True when every row passed.
	 */
	public boolean isPassed() {
		// True when there are no children; a single child whose isPassed is false makes the whole
		// composite not passed.
		for (TestRun test : children) {
			if (!test.isPassed())
				return false;
		}
		return true;
	}

	private boolean isFailed(TestRun test) {
		return "failed".equals(test.status());
	}

	private boolean isError(TestRun test) {
		return "error".equals(test.status());
	}

	public TableData tableDataFor(int lineNo, int table, int row, int cell) {
		return null;
	}

	public boolean wasRun(int line) {
		return false;
	}

	@Override
	public int getRowIndex() {
		return 0;
	}

	@Override
	public ErrorInfo failureOrErrorAt(int lineNo) {
		return null;
	}

	@Override
	public List<Problem> failures() {
		return null;
	}

	@Override
	public String status(int line, ListItem tableDataItem) {
		return null;
	}

    /**
     * Returns the live list, so changes made through it change the composite; JSONReportGenerator
     * walks it in this order to pick data rows.
     */
    public List<TestRun> getChildren() {
        return children;
    }

	@Override
	public ExecutionStatus getStatus(int lineNo) {
		return null;
	}

}
