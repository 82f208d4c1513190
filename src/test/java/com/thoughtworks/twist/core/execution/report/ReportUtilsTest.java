/*
 * Checks copyReportTemplates twice. The first call targets a project template folder that does not
 * exist yet; the second copies from one that holds only its own index.html.
 */
package com.thoughtworks.twist.core.execution.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void seedsMissingProjectTemplatesFromTheBundleAndKeepsAProjectsOwn() throws Exception {
        File templates = new File(tmp.getRoot(), "project/report-templates");
        File reports = new File(tmp.getRoot(), "reports");
        new ReportUtils().copyReportTemplates(templates, reports);
        // Each bundled template name is seeded into the project folder and copied to the reports
        // folder.
        for (String file : ReportUtils.REPORT_TEMPLATES_FILES) {
            assertTrue(file, new File(templates, file).exists());
            assertTrue(file, new File(reports, file).exists());
        }

        File ownTemplates = tmp.newFolder("own");
        Files.write(new File(ownTemplates, "index.html").toPath(), "own page".getBytes(StandardCharsets.UTF_8));
        File otherReports = new File(tmp.getRoot(), "other");
        new ReportUtils().copyReportTemplates(ownTemplates, otherReports);
        assertEquals("own page", new String(Files.readAllBytes(new File(otherReports, "index.html").toPath()), StandardCharsets.UTF_8));
        // The project's own page reaches the reports unchanged and is the only file there; nothing
        // from the bundle is added beside it.
        assertEquals(1, otherReports.list().length);
    }
}
