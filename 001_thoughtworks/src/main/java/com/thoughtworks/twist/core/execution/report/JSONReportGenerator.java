/*
 * Writes all test results as a JavaScript file that assigns one JSON object to
 * twistExecutionDetails. Each plain run becomes a ScenarioJSONElement when a JSONElementProcessor
 * walks the scenario contents. Each CompositeTestRun becomes a TableDrivenScenarioJSONElement
 * holding the data rows its children ran plus one element per child. Project details, tags and
 * scenario counts are set before JSONFormatter serializes the whole tree.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.ProjectDetails;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.execution.report.json.JSONElementProcessor;
import com.thoughtworks.twist.core.execution.report.json.JSONFormatter;
import com.thoughtworks.twist.core.execution.report.json.ScenarioJSONElement;
import com.thoughtworks.twist.core.execution.report.json.ScenariosJSONElement;
import com.thoughtworks.twist.core.execution.report.json.TableDrivenScenarioJSONElement;

import java.io.File;
import java.io.FileOutputStream;

public class JSONReportGenerator implements ReportGenerator {

    private final File outputDir;
    private final TestResults testResults;
    public static final String JS_FILE_NAME = "execution_results.js";
    private final ProjectDetails projectDetails;

    public JSONReportGenerator(File outputDir, TestResults testResults, ProjectDetails projectDetails) {
        this.outputDir = outputDir;
        this.testResults = testResults;
        this.projectDetails = projectDetails;
    }

    public void generate() {
        ScenariosJSONElement scenarios = new ScenariosJSONElement();
        for (TestRun testRun : testResults.getAllTests()) {
            if (testRun instanceof CompositeTestRun)
                scenarios.addScenario(generateJSONForScenarioWithDataTable((CompositeTestRun) testRun));
            else
                scenarios.addScenario(generateJSON(testRun));
        }
        scenarios.setProjectDetails(projectDetails);
        scenarios.setTags(testResults.tags());
        scenarios.setMatchedScenariosCount(testResults.matchedScenariosCount());
        scenarios.setManualScenariosCount(testResults.manualCount());
        StringBuilder json = new StringBuilder("var twistExecutionDetails = ");
        json.append(new JSONFormatter().formatObject(scenarios));
        File file = new File(outputDir, JS_FILE_NAME);
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file);
            // The text is encoded as UTF-16 and then passed to UnicodeUtil.convert with UTF-8 as
            // the target. Any failure here or when opening the file is printed to standard error
            // and not rethrown, so the caller cannot tell whether the file was written.
            byte[] bytes = UnicodeUtil.convert(json.toString().getBytes("UTF-16"), "UTF-8");
            stream.write(bytes);
            stream.close();
        } catch (Exception e) {
            System.err.println("Report generation failed. " + e.getMessage());
        }

    }

    /**
     * Keeps only the rows the children ran, in child order, using each child's row index into the
     * full table. For example, children with row indexes 2 and 0 yield a table whose rows are
     * source row 2 followed by source row 0. An index outside the source rows throws from
     * List.get.
     */
    private DataTable filterTable(DataTable source, CompositeTestRun testRun) {
        DataTable filteredDataTable = new DataTable(source.getParameterNames());
        for (TestRun run : testRun.getChildren()) {
            filteredDataTable.addRow(source.getRows().get(run.getRowIndex()));
        }
        return filteredDataTable;
    }

    private TableDrivenScenarioJSONElement generateJSONForScenarioWithDataTable(CompositeTestRun testRun) {
        DataTable dataTable = filterTable(DataTableFactory.getDataTable(testRun.getScenarioFullPath()), testRun);
        TableDrivenScenarioJSONElement scenarioJsonElement = new TableDrivenScenarioJSONElement(dataTable);
        for (TestRun run : testRun.getChildren()) {
            scenarioJsonElement.addRun(generateJSON(run));
        }
        return scenarioJsonElement;
    }

    /**
     * Casts to SimpleTestRun, so every plain run and every composite child must be one.
     * getScenarioContents must return a Scenario, because process is called on it directly.
     */
    private ScenarioJSONElement generateJSON(TestRun testRun) {
        JSONElementProcessor processor = new JSONElementProcessor((SimpleTestRun) testRun);
        Scenario scenario = testRun.getScenarioContents();
        scenario.process(processor);
        return processor.element();
    }
}
