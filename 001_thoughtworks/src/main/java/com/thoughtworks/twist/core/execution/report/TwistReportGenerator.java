/*
 * The TwistReport is built when generate runs, so it includes every run added to TestResults
 * before then. The formatter turns it into text, which is written in UTF-8 to one file in the
 * output folder, replacing any earlier one.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Writes the execution summary (a TwistReport) in the form its ReportFormatter gives it.
 */
public class TwistReportGenerator implements ReportGenerator {
    public static final String FILE_NAME = "twist-report.json";

    public interface ReportFormatter {
        String formatTwistReport(TwistReport report);
    }

    private final File outputDir;
    private final Date executionDate;
    private final TestResults testResults;
    private final ReportFormatter formatter;

    public TwistReportGenerator(File outputDir, Date executionDate, TestResults testResults, ReportFormatter formatter) {
        this.outputDir = outputDir;
        this.executionDate = executionDate;
        this.testResults = testResults;
        this.formatter = formatter;
    }

    public void generate() {
        String report = formatter.formatTwistReport(new TwistReport(executionDate, testResults));
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(new File(outputDir, FILE_NAME));
            // The encoding is named explicitly, so the bytes do not depend on the platform
            // default.
            stream.write(report.getBytes("UTF-8"));
        } catch (IOException e) {
            // The failure is only printed and not rethrown, so the caller carries on without a
            // summary file; the stream is closed in finally either way.
            System.err.println("Report generation failed. " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }
}
