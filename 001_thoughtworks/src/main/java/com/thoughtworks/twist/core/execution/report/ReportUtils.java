/*
 * Copies the HTML report and scenario-export template assets (page, scripts, styles, images) from
 * the classpath into a templates directory, then copies that directory to an output location. The
 * public copy methods fill the templates directory from the bundle only when it does not exist
 * yet, so an existing directory's contents are used as they are. Both asset lists are read from
 * the same report-templates classpath folder. The js, css and images subfolders are created before
 * any file is written, because the list entries carry those prefixes.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ReportUtils {
    public static final String REPORT_TEMPLATES = "report-templates";
    public static final String EXPORT_TEMPLATES = "export-templates";
    public static final String[] REPORT_TEMPLATES_FILES = {"index.html",
            "js/scenarios.js", "js/jquery-1.9.1.min.js", "js/lightbox.js", "js/html5.js",
            "css/style.css",
            "images/loading.gif", "images/close.gif", "images/logo.png", "images/icon_search.png",
            "images/next.png", "images/overlay.png", "images/previous.png"};
    /**
     * Subfolders created under the templates directory before copying; every folder prefix used in
     * the two file lists must appear here, or writing that entry has no parent folder.
     */
    public final String[] REPORT_TEMPLATE_DIRECTORIES = {"js", "css", "images"};

    public static final String[] SCENARIO_EXPORT_TEMPLATES_FILES = {"exported_scenarios.html",
            "js/scenarios.js", "js/jquery-1.9.1.min.js", "js/lightbox.js", "js/html5.js",
            "css/export_style.css",
            "images/close.gif", "images/loading.gif", "images/logo.png", "images/icon_search.png",
            "images/next.png", "images/overlay.png", "images/previous.png"};

    public void copyReportTemplatesDirectoryContentFromBundleTo(File outputDir) {
        copyFilesFromBundleTo(REPORT_TEMPLATES_FILES, outputDir);
    }

    private void copyScenarioExportTemplatesFromBundleTo(File outputDir) {
        copyFilesFromBundleTo(SCENARIO_EXPORT_TEMPLATES_FILES, outputDir);
    }

    private void copyFilesFromBundleTo(String[] files, File outputDir) {
        // Creates the subfolders first so that paths such as "css/style.css" resolve inside
        // existing folders.
        File reportDir = createTemplatesNestedDirectoryStructure(outputDir);
        for (String fileName : files) {
            InputStream stream = null;
            try {
                // The lookup is absolute from the classpath root and always under
                // report-templates, for the export list as well.
                URL resource = getClass().getResource("/" + REPORT_TEMPLATES + "/" + fileName);
                if (resource == null) {
                    System.err.println("Could not find : " + fileName);
                    // Returning here ends the whole loop, so list entries after a missing resource
                    // are not copied either.
                    return;
                }
                stream = resource.openStream();
                File file = new File(reportDir, fileName);
                FileUtils.copy(stream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the stream is closed after an IOException too; it is
            // still null if the resource was missing or could not be opened.
            FileUtils.closeQuietly(stream);
        }
    }


    /**
     * mkdir creates only the last path level, so the parent of outputDir must already exist; the
     * callers create it with mkdirs before calling.
     */
    private File createTemplatesNestedDirectoryStructure(File outputDir) {
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }

        for (String directory : REPORT_TEMPLATE_DIRECTORIES) {
            File nested = new File(outputDir.getAbsolutePath(), directory);
            nested.mkdir();
        }
        return outputDir;
    }

    /**
     * A templates directory that already exists is copied unchanged, so edited templates there are
     * kept rather than replaced by the bundled ones.
     */
    public void copyReportTemplates(File reportTemplatesDir, File outputDir) {
        if (!reportTemplatesDir.exists()) {
            FileUtils.mkdirs(reportTemplatesDir);
            copyReportTemplatesDirectoryContentFromBundleTo(reportTemplatesDir);
        }
        FileUtils.copyDir(reportTemplatesDir, outputDir);
    }

    public void copyScenarioExportTemplates(File exportTemplatesDir, File outputDir) {
        // A null directory only prints a message, and nothing is copied to outputDir.
        if (exportTemplatesDir == null) {
            System.err.println("Error finding export-templates directory in project. Scenarios directory not in project");
            return;
        }
        if (!exportTemplatesDir.exists()) {
            FileUtils.mkdirs(exportTemplatesDir);
            copyScenarioExportTemplatesFromBundleTo(exportTemplatesDir);
        }
        FileUtils.copyDir(exportTemplatesDir, outputDir);
    }
}
