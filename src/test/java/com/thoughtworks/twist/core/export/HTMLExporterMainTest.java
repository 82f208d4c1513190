/*
 * Runs HTMLExporterMain over the copied report fixtures and checks the export page, its assets,
 * the seeded export templates and the exported JSON. It then checks the messages for bad
 * arguments, and that ExportScenariosTask turns a failed export into a failed build.
 */
package com.thoughtworks.twist.core.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.thoughtworks.twist.core.execution.ant.ExportScenariosTask;
import com.thoughtworks.twist.core.execution.ant.HTMLExporterMain;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLExporterMainTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportsEveryScenarioWithTheExportPage() throws Exception {
        // Scenarios sit under project/, so the exporter's export-templates folder, checked below,
        // lands beside them.
        File scenarios = tmp.newFolder("project", "scenarios");
        FileUtils.copyDir(new File("src/test/resources/report/scenarios"), scenarios);
        File export = tmp.newFolder("export");

        HTMLExporterMain.main(new String[] { scenarios.getPath(), export.getPath() });

        assertTrue(new File(export, "exported_scenarios.html").exists());
        assertTrue(new File(export, "css/export_style.css").exists());
        assertTrue(new File(export, "js/jquery-1.9.1.min.js").exists());
        assertTrue(new File(tmp.getRoot(), "project/export-templates/exported_scenarios.html").exists());
        String js = new String(Files.readAllBytes(new File(export, "execution_results.js").toPath()), StandardCharsets.UTF_8);
        // The exported file uses the same variable prefix as the run report, which is cut off
        // before parsing.
        JSONArray exported = JSONObject.fromObject(js.substring("var twistExecutionDetails = ".length())).getJSONArray("scenarios");
        assertEquals(2, exported.size());
        // sorted by name: login.scn (one run per data table row), then orders.scn
        JSONObject login = exported.getJSONObject(0);
        // login.scn exports as a table-driven scenario with a run per data row.
        assertEquals("table_driven_scenario", login.getString("type"));
        assertEquals(2, login.getJSONArray("runs").size());
        JSONArray orders = exported.getJSONObject(1).getJSONArray("elements");
        // Element types of orders.scn: a comment first, a workflow third, a table fourth.
        assertEquals("comment", orders.getJSONObject(0).getString("type"));
        assertEquals("workflow", orders.getJSONObject(2).getString("type"));
        assertEquals("table", orders.getJSONObject(3).getString("type"));
    }

    @Test
    public void refusesAWrongArgumentCountAndAMissingExportFolder() throws Exception {
        // One argument gives the missing-arguments message; two arguments with a nonexistent
        // export folder name that folder. Messages are compared exactly.
        assertFails("Missing scenarios and export directory in the arguments", "scenarios");
        File missing = new File(tmp.getRoot(), "missing");
        assertFails("Unable to find directory: " + missing, tmp.getRoot().getPath(), missing.getPath());
    }

    @Test(timeout = 60000)
    public void theAntTaskFailsTheBuildWhenTheExportFails() throws Exception {
        Project project = new Project();
        project.init();
        ExportScenariosTask task = new ExportScenariosTask();
        task.setProject(project);
        task.init();
        // The task gets the test JVM's class path, then an empty scenarios folder and an export
        // folder that does not exist, so the export fails.
        task.createClasspath().append(new Path(project, System.getProperty("java.class.path")));
        task.setScenarioDir(tmp.newFolder("scenarios"));
        task.setExportDir(new File(tmp.getRoot(), "missing"));
        try {
            task.execute();
            fail("the export should fail the build");
        } catch (BuildException expected) {
        }
        // Besides throwing BuildException, the failed export leaves twist.error.property set to
        // "1".
        assertEquals("1", project.getProperty("twist.error.property"));
    }

    private void assertFails(String message, String... args) throws Exception {
        try {
            HTMLExporterMain.main(args);
            // fail() throws an AssertionError, an Error rather than an Exception, so the catch
            // below does not swallow it.
            fail();
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
