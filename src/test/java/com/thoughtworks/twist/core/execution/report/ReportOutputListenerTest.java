/*
 * Drives a ReportOutputListener through the calls a run makes for two copied fixture scenarios: a
 * plain one with a failed table cell, and a two-row data-table one whose second row fails. It then
 * checks the TestResults the listener fills and the HTML and JSON reports it writes once execution
 * ends.
 */
package com.thoughtworks.twist.core.execution.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.core.ProjectDetails;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ant.TestMetaData;
import com.thoughtworks.twist.core.utils.FileUtils;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.TableDrivenScenarioExecutionInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportOutputListenerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheHtmlAndJsonReportsOfARunAtItsEnd() throws Exception {
        File scenarios = tmp.newFolder("scenarios");
        FileUtils.copyDir(new File("src/test/resources/report/scenarios"), scenarios);
        File reports = new File(tmp.getRoot(), "reports");
        // The listener fills this results object, which the assertions read after the run.
        TestResults results = new TestResults(new TestMetaData(scenarios, "", ""));
        ReportOutputListener listener = new ReportOutputListener(reports, new DefaultConsole(), results, ProjectDetails.NONE);

        // as the run feeds it: one plain scenario with a failed table cell, then a data-table
        // scenario whose second row fails
        String orders = new File(scenarios, "orders.scn").getAbsolutePath();
        listener.scenarioStart(new DefaultScenarioExecutionInfo(orders), 1000);
        runLine(listener, 4);
        listener.lineStart(5, null);
        listener.failCell(0, 1, 2, new ErrorInfo("expected 5 but was 6"));
        listener.lineEnd(5, null);
        listener.scenarioEnd(orders, 2000);
        String login = new File(scenarios, "login.scn").getAbsolutePath();
        for (int row = 0; row < 2; row++) {
            listener.scenarioStart(new TableDrivenScenarioExecutionInfo(login, row), 3000);
            runLine(listener, 1);
            listener.lineStart(2, null);
            if (row == 1)
                listener.fail("Check the welcome message", new ErrorInfo("No welcome for guest", new AssertionError("No welcome for guest"), 2));
            listener.lineEnd(2, null);
            listener.scenarioEnd(login, 4000);
        }
        listener.executionEnd(5000);

        // The two data-table runs make one TestRun, not two, and it counts as failed because one
        // row failed.
        assertEquals(2, results.getAllTests().size());
        TestRun loginRun = results.getAllTests().get(1);
        assertEquals("failed", loginRun.status());
        assertFalse(loginRun.isPassed());

        String html = read(new File(reports, "_index.html"));
        assertTrue(html, html.contains("orders.scn") && html.contains("login.scn"));
        assertTrue(html.contains("cell_failed") && html.contains("expected 5 but was 6"));
        assertTrue(html.contains("No welcome for guest"));
        // Report images are copied along with the HTML.
        assertTrue(new File(reports, "junit-images/header.jpg").exists());

        String js = read(new File(reports, JSONReportGenerator.JS_FILE_NAME));
        // The JS file assigns the JSON to a variable, so the prefix is cut off before parsing.
        assertTrue(js.startsWith("var twistExecutionDetails = "));
        JSONObject details = JSONObject.fromObject(js.substring("var twistExecutionDetails = ".length()));
        // Two failures: the failed cell and the failed login row.
        assertEquals(2, details.getInt("failureCount"));
        JSONArray scenariosJson = details.getJSONArray("scenarios");
        // The failed cell is read back from the fourth element of orders.scn, second row, third
        // cell.
        JSONObject cell = scenariosJson.getJSONObject(0).getJSONArray("elements").getJSONObject(3)
                .getJSONArray("rows").getJSONObject(1).getJSONArray("cells").getJSONObject(2);
        assertFalse(cell.getBoolean("isPassed"));
        assertEquals("expected 5 but was 6", cell.getString("errorMessage"));
        JSONObject dataTableScenario = scenariosJson.getJSONObject(1);
        // A data-table scenario is one JSON entry holding a run per row, in row order.
        assertEquals("table_driven_scenario", dataTableScenario.getString("type"));
        assertEquals(2, dataTableScenario.getJSONArray("runs").size());
        assertEquals("passed", dataTableScenario.getJSONArray("runs").getJSONObject(0).getString("executionStatus"));
        assertEquals("failed", dataTableScenario.getJSONArray("runs").getJSONObject(1).getString("executionStatus"));
        assertTrue(new File(reports, TwistReportGenerator.FILE_NAME).exists());
    }

    /**
     * Runs one line with no failure reported between its start and end.
     */
    private void runLine(ReportOutputListener listener, int line) {
        listener.lineStart(line, null);
        listener.lineEnd(line, null);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
