/*
 * Integration tests that run ScenarioRunnerLauncher against scenario folders stored with the
 * compiled test classes, checking both the exit code and the per-scenario XML reports. A
 * class-level setup runs once before any test and points the launcher at those classes and at two
 * context file paths through system properties. Each test's launches go through the launch
 * helpers, which pair the launcher with a TwistTestListener built from the same folder, tags and
 * reports directory. The reports directory is a temporary folder that is new for each test. One
 * test exercises CSVParser directly.
 */
package com.thoughtworks.tide.core.ant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.tide.core.CSVParser;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScenarioRunnerLauncherTest {
    @Rule
    public TemporaryFolder reports = new TemporaryFolder();

    private static String scenarios;

    @BeforeClass
    public static void useTestClassesAsScenarioProject() throws Exception {
        // Finds the location holding the compiled test classes through TideCounter's code source,
        // so fixtures and scenarios come from that location.
        File testClasses = new File(TideCounter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // fixtures are found by simple name on java.class.path, which a manifest-only test jar hides
        System.setProperty("java.class.path", testClasses + File.pathSeparator + System.getProperty("java.class.path"));
        System.setProperty("suiteContext", "tide/applicationContext-suite.xml");
        System.setProperty("scenarioContext", "tide/applicationContext-scenario.xml");
        // besideScenarios resolves sibling folders such as random against the parent of this path.
        scenarios = new File(testClasses, "tide/scenarios").getPath();
    }

    private int launch(String tags) throws Throwable {
        return launch(scenarios, tags);
    }

    private int launch(String folder, String tags) throws Throwable {
        String reportsDir = reports.getRoot().getPath();
        return new ScenarioRunnerLauncher(folder, reportsDir, tags)
                .launch(new TwistTestListener(tags, folder, reportsDir));
    }

    private static String besideScenarios(String folder) {
        return new File(new File(scenarios).getParentFile(), folder).getPath();
    }

    @Test
    public void runsTheFolderWithATagFilterAndWritesOneReportPerScenario() throws Throwable {
        // The smoke tag selects only the passing scenario, so exactly one report is written.
        assertEquals(ScenarioRunnerLauncher.PASS_EXIT_CODE, launch("smoke"));
        assertArrayEquals(new String[] {"TIDE_TEST-passing.xml"}, reports.getRoot().list());

        // Empty tags run every scenario. The reports from the earlier launch remain because the
        // folder is shared within a test, and a failure mixed with an error gives the combined
        // exit code.
        assertEquals(ScenarioRunnerLauncher.FAILURE_AND_ERROR_EXIT_CODE, launch(""));
        String[] written = reports.getRoot().list();
        Arrays.sort(written);
        assertArrayEquals(new String[] {"TIDE_TEST-broken.xml", "TIDE_TEST-passing.xml", "TIDE_TEST-rows.xml"}, written);
        String broken = new String(Files.readAllBytes(new File(reports.getRoot(), "TIDE_TEST-broken.xml").toPath()), "UTF-8");
        assertTrue(broken, broken.contains("<error message=\"exploded\" type=\"java.lang.IllegalStateException\">"));

        // Excluding both tags leaves only the broken scenario, which errs without failing.
        assertEquals(ScenarioRunnerLauncher.ERROR_EXIT_CODE, launch("!rows, !smoke"));
    }

    @Test
    public void aFailingSecondDataRowFromTheCsvBesideTheScenarioFailsIt() throws Throwable {
        assertEquals(ScenarioRunnerLauncher.FAILURE_EXIT_CODE, launch("rows"));
        String rows = new String(Files.readAllBytes(new File(reports.getRoot(), "TIDE_TEST-rows.xml").toPath()), "UTF-8");
        // The report escapes the assertion message, so its angle brackets appear as &lt; and &gt;.
        assertTrue(rows, rows.contains("expected:&lt;3&gt; but was:&lt;2&gt;"));
    }

    @Test
    public void aScenarioTaggedRandomPassesWhenOneOfItsRepeatedRunsPasses() throws Throwable {
        // calls is static, so it is reset here to start the alternating pass and fail pattern from
        // a known count, whatever earlier tests did.
        TideCounter.calls = 0;
        // every second run fails; each of the five repeats passes on its second run
        assertEquals(ScenarioRunnerLauncher.PASS_EXIT_CODE, launch(besideScenarios("random"), ""));
    }

    @Test
    public void aScenarioTaggedRandomErrsWhenEveryRepeatedRunThrows() throws Throwable {
        assertEquals(ScenarioRunnerLauncher.ERROR_EXIT_CODE, launch(besideScenarios("random-error"), ""));
    }

    @Test
    public void csvFieldsMayBeQuotedAndBlankLinesAreSkipped() throws Exception {
        // The input holds a header, an empty line, a whitespace-only line, then fields quoted
        // around a comma and containing doubled quotes. The space after the header comma is
        // dropped from "note".
        CSVParser parser = new CSVParser(new StringReader("name, note\n\n  \n\"Smith, J\",\"say \"\"hi\"\"\"\n"));
        assertEquals(Arrays.asList("name", "note"), parser.nextNonEmptyLine());
        assertEquals(Arrays.asList("Smith, J", "say \"hi\""), parser.nextNonEmptyLine());
        // null signals that no non-empty line remains.
        assertNull(parser.nextNonEmptyLine());
    }

    @Test
    public void anAssertionColumnMayCallAMethodTheFixtureInherits() throws Throwable {
        assertEquals(ScenarioRunnerLauncher.PASS_EXIT_CODE, launch(besideScenarios("inherited"), ""));
    }
}
