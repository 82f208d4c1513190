/*
 * Renders scenarios to XHTML and builds an export directory with a JSON report for a set of
 * scenario files. The single-scenario path takes or parses a Scenario and starts a fresh document
 * with the optional stylesheet. It then either walks the scenario with an HTML processor or, when
 * the scenario's file has a data table, builds a table-driven report plus an onload hook for its
 * rows. The directory path copies templates, records placeholder test runs for each file, then
 * generates the JSON report.
 */
package com.thoughtworks.twist.core.export;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.ProjectDetails;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;
import com.thoughtworks.twist.core.execution.ant.TestMetaData;
import com.thoughtworks.twist.core.execution.report.CompositeTestRun;
import com.thoughtworks.twist.core.execution.report.JSONReportGenerator;
import com.thoughtworks.twist.core.execution.report.ReportUtils;
import com.thoughtworks.twist.core.execution.report.SimpleTestRun;
import com.thoughtworks.twist.core.execution.report.TestResults;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;

import org.apache.ecs.XhtmlDocument;

public class HtmlExporter {

	/**
	 * Replaced on every export(Scenario) call, so an instance keeps only the most recent document.
	 */
	private XhtmlDocument htmlDocument;
	private final String styleSheet;
	private File[] files;

	public HtmlExporter() {
		this("");
	}

	public HtmlExporter(String cssStyleSheet) {

		// Trimmed so a whitespace-only stylesheet counts as empty and is never added to the head.
		this.styleSheet = cssStyleSheet.trim();
		this.files = null;
	}

	public HtmlExporter(File... files) {
		this.files = files;
		this.styleSheet = "";
	}

	public String export(Scenario scenario) {
		String reportString = null;
		htmlDocument = new XhtmlDocument("UTF-8");
		if (!styleSheet.equals("")) {
			htmlDocument.getHead().addElement(styleSheet);
		}
		DataTable dataTable = DataTableFactory.getDataTable(scenario.getFilePath());
		if (dataTable != DataTable.NONE) {
			reportString = exportHtmlForTDS(htmlDocument, scenario, dataTable);
		} else {
			// The third argument is the row index, as in the data-table loop of the directory
			// export; 0 here since there is only one run.
			SimpleTestRun defaultTestRun = new SimpleTestRun(scenario.getExecutionInfo(), 0L, 0);
			ScenarioHtmlProcessor processor = new ScenarioHtmlProcessor(htmlDocument, defaultTestRun);
			scenario.process(processor);
		}
		// For table-driven scenarios the report lands after the rowresult div that
		// exportHtmlForTDS has already appended.
		htmlDocument.appendBody(reportString);
		return htmlDocument.toString();
	}

	String exportHtmlForTDS(XhtmlDocument htmlDocument, Scenario scenario, DataTable dataTable) {
		// Row 0 is selected first so the report is built with the first row's parameter values.
		scenario.selectDataTableRow(0, ParameterLookupFactory.fromSelectedRow(dataTable, 0));
		String reportString = getTableReport(dataTable, scenario);
		int rowCount = dataTable.rowCount();
		// With 3 rows the attribute reads replace('rowresult','page-content-row0',3); the div
		// appended next carries the rowresult id it names.
		htmlDocument.getBody().addAttribute("onload", new StringBuilder("replace('rowresult','page-content-row0',").append(rowCount).append(")").toString());
		htmlDocument.appendBody("<div id='rowresult'></div>");
		return reportString;
	}

	private String getTableReport(DataTable dataTable, Scenario scenario) {
		TableDrivenScenarioExport tableReport = new TableDrivenScenarioExport();
		StringBuffer result = new StringBuffer();
		StringBuffer inner = new StringBuffer();
		tableReport.create(result, inner, dataTable, tableReport.constructTestRuns(scenario, dataTable));
		// Closes the row in result before the inner buffer is appended after it.
		result.append("</td></tr>");
		result.append(inner);
		return result.toString();
	}

	String export(String scenarioText) {
		return export(new ScenarioParser().parse(scenarioText, new ExtractedConceptCoreProvider()));
	}

	public void export(File exportTemplatesDir, File exportDir) {
		new ReportUtils().copyScenarioExportTemplates(exportTemplatesDir, exportDir);
		TestMetaData metaData = TestMetaData.NONE;
		ProjectDetails projectDetails = ProjectDetails.NONE;
		TestResults testResults = new TestResults(metaData);
		// files is set only by the varargs constructor; the other constructors leave it null, so
		// this method needs an instance built with files.
		for (File scenario : files) {
			Scenario scenarioContents = new ScenarioParser().parse(scenario, new ExtractedConceptCoreProvider());

			ScenarioExecutionInfo executionInfo = new DefaultScenarioExecutionInfo(scenarioContents.getFilePath());
			SimpleTestRun simpleTestRun = new SimpleTestRun(executionInfo, 0L, 0);

			// A data-table file gets one composite run with a SimpleTestRun per row index, e.g.
			// rows 0, 1 and 2 for three rows; other files get the single run built above.
			if (DataTableFactory.getDataTable(scenario) != DataTable.NONE) {
				DataTable dataTable = DataTableFactory.getDataTable(scenario);
				CompositeTestRun compositeTestRun = new CompositeTestRun();
				for (int rowNumber = 0; rowNumber < dataTable.rowCount(); rowNumber++) {
					simpleTestRun = new SimpleTestRun(executionInfo, 0L, rowNumber);
					compositeTestRun.add(simpleTestRun);
				}
				testResults.addTestRun(compositeTestRun);
			} else {
				testResults.addTestRun(simpleTestRun);
			}
		}
		JSONReportGenerator reportGenerator = new JSONReportGenerator(exportDir, testResults, projectDetails);
		reportGenerator.generate();
	}

}
