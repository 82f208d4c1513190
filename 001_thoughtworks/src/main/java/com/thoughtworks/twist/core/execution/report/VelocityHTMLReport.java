/*
 * Each call to generate builds and initialises a fresh Velocity engine and fills a context with
 * the runs under "tests" and the status counts under "counts". It then merges the template into
 * the given writer. Flushing and closing the writer are left to the caller.
 */
package com.thoughtworks.twist.core.execution.report;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Renders the HTML report of a run from the Velocity template velocity/html_report.vm on the
 * classpath: the count of scenarios per status, then each scenario as its run exports it.
 */
public class VelocityHTMLReport {
    private static final String TEMPLATE = "velocity/html_report.vm";
    private final TestResults testResults;

    public VelocityHTMLReport(TestResults testResults) {
        this.testResults = testResults;
    }

    public void generate(PrintWriter writer) {
        VelocityEngine engine = new VelocityEngine();
        // With the classpath loader, TEMPLATE is looked up on the classpath rather than as a file
        // path.
        engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        engine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        engine.init();
        VelocityContext context = new VelocityContext();
        context.put("tests", testResults.getAllTests());
        context.put("counts", countsPerStatus());
        engine.getTemplate(TEMPLATE, "UTF-8").merge(context, writer);
    }

    private Map<String, Integer> countsPerStatus() {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        // Presetting all four keys to 0 makes statuses without runs still appear. The
        // LinkedHashMap keeps them in this order.
        for (String status : new String[] { "passed", "failed", "error", "norun" }) {
            counts.put(status, 0);
        }
        for (TestRun test : testResults.getAllTests()) {
            // For runs with statuses passed, failed and passed, this gives passed 2, failed 1,
            // error 0, norun 0. Any other status has no entry, so its get returns null and
            // unboxing it throws.
            counts.put(test.status(), counts.get(test.status()) + 1);
        }
        return counts;
    }
}
