/*
 * Holds a scenario directory plus tag and saved-filter strings, and reports scenario counts for a
 * run. The total counts ".scn" names directly in the directory. The manual count takes files that
 * pass both the tag and saved-filter filter and ManualScenarioFilter, and prints each one to
 * standard output. NONE stands for absent metadata: it returns empty strings and zero counts
 * without touching its null directory.
 */
package com.thoughtworks.twist.core.execution.ant;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class TestMetaData {

    private final File scenarioDir;
    private final String tags;
    private final String savedFilter;

    public static TestMetaData NONE = new TestMetaData(null, "", "") {
        @Override
        public String getTags() {
            return "";
        }

        @Override
        public int getManualTestCount() {
            return 0;
        }

        @Override
        public String getSavedFilter() {
            return "";
        }

        @Override
        public int getTotalScenarioCount() {
            return 0;
        }
    };

    public TestMetaData(File scenarioDir, String tags, String savedFilter) {
        this.scenarioDir = scenarioDir;
        this.tags = tags;
        this.savedFilter = savedFilter;
    }

    public int getTotalScenarioCount() {
        // Counts by name alone and does not descend into subdirectories.
        return scenarioDir.getAbsoluteFile().list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".scn");
            }
        }).length;
    }

    public int getManualTestCount() {
        System.out.println("The following scenarios from the directory '" + scenarioDir + "' were marked as manual and will not be executed:");
        // The filter is rebuilt on each call, so saved names are resolved and scenarios are parsed
        // again every time. An unknown saved filter name throws InvalidFilterException here.
        AndFileFilter filter = new AndFileFilter(tagBasedFilter(), new ManualScenarioFilter());
        List<File> manualScenarios = Arrays.asList(scenarioDir.getAbsoluteFile().listFiles(filter));
        for (File file : manualScenarios) {
            System.out.println(" - " + file);
        }
        return manualScenarios.size();
    }

    public String getTags() {
        return tags;
    }

    private TagsAndSavedFiltersFilter tagBasedFilter() {
        return TagsAndSavedFiltersFilter.filterFor(tags, savedFilter);
    }

    public String getSavedFilter() {
        return savedFilter;
    }
}
