/*
 * Produces the HTML report. generate first copies the fixed list of images from the classpath
 * folder junit-images into outputDir/junit-images. It then writes _index.html in UTF-8 through a
 * VelocityHTMLReport built from the shared TestResults.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class HTMLReportGenerator implements ReportGenerator {

    private static final String[] IMAGES = { "button.jpg", "header_logo.jpg", "header.jpg", "print_header.png", "summary.jpg", "table_header.png", "watermark.jpg",
            "background_white_opacity_35.png", "logo_twist.png", "overlay_glass_100.png", "bg_header_default.png" };
    private final File outputDir;
    private final TestResults tests;

    public HTMLReportGenerator(File outputDir, TestResults testResults) {
        this.outputDir = outputDir;
        this.tests = testResults;
    }

    /**
     * A failure while copying any image ends the loop and is rethrown unchecked, so generate never
     * reaches the HTML step in that case.
     */
    private void copyImageResourcesToOutputDir() {
        File imagesDir = new File(outputDir, "junit-images");
        FileUtils.mkdirs(imagesDir);
        try {
            for (String imageName : IMAGES) {
                InputStream resource = this.getClass().getClassLoader().getResourceAsStream("junit-images/" + imageName);
                FileUtils.copy(resource, new File(imagesDir, imageName));
                FileUtils.closeQuietly(resource);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exceptions from opening the index file or from the encoding name are only printed. If the
     * file cannot be opened, no index is written and the caller gets no exception.
     */
    public void generate() {
        copyImageResourcesToOutputDir();
        PrintWriter writer;
        try {
            writer = new PrintWriter(new File(outputDir, "_index.html"), "UTF-8");
            VelocityHTMLReport velocityHTMLReport = new VelocityHTMLReport(tests);
            velocityHTMLReport.generate(writer);
            writer.flush();
            FileUtils.closeQuietly(writer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
