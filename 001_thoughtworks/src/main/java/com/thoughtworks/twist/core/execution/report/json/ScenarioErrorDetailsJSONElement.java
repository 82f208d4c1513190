/*
 * Collects the evidence for a failed or errored scenario: screenshot entries and stack traces as
 * strings, each kept in insertion order. JSONElementProcessor fills it through the add methods,
 * and the getters return the live lists rather than copies.
 */
package com.thoughtworks.twist.core.execution.report.json;

import java.util.ArrayList;
import java.util.List;

public class ScenarioErrorDetailsJSONElement implements JSONElement {

    private ArrayList<ScreenshotJSONElement> screenShots;
    /**
     * Each entry is one whole trace already joined into a single string.
     */
    private ArrayList<String> stackTraces;

    public ScenarioErrorDetailsJSONElement() {
        screenShots = new ArrayList<ScreenshotJSONElement>();
        stackTraces = new ArrayList<String>();
    }

    @Override
    public String getType() {
        return "error_details";
    }

    public List<ScreenshotJSONElement> getScreenshots() {
        return screenShots;
    }

    public void addScreenShot(ScreenshotJSONElement screenshot) {
        screenShots.add(screenshot);
    }

    public List<String> getStackTraces() {
        return stackTraces;
    }

    public void addStackTrace(String stackTrace) {
        stackTraces.add(stackTrace);
    }
}
