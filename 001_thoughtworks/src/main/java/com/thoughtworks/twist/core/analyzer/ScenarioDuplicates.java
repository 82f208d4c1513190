/*
 * Collects the distinct step runs found while comparing one pair of scenarios, wrapping each run
 * as a Steps tied to the shared cache.
 */
package com.thoughtworks.twist.core.analyzer;

import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

final class ScenarioDuplicates {

    private final List<Steps> duplicates;
    private final ScenarioStepsCache cache;

    ScenarioDuplicates(ScenarioStepsCache cache) {
        this.cache = cache;
        this.duplicates = new ArrayList<Steps>();
    }

    public void add(java.util.List<ListItem> stepList, com.thoughtworks.twist.core.elements.List workflow, int startLine, com.thoughtworks.twist.core.elements.List otherWorkflow, int otherStartLine) { stepsFor(stepList); }

    private Steps createSteps(java.util.List<ListItem> steps) { return new Steps(steps, cache); }

    private Steps stepsFor(java.util.List<ListItem> stepList) {
        Steps newSteps = createSteps(stepList);
        // An existing entry whose steps have the same signatures is reused, so an equal run found
        // at several positions is stored once.
        Steps stepsInDuplicates = CollectionsUtils.findInList(duplicates, newSteps);
        if (stepsInDuplicates != null)
            return stepsInDuplicates;
        duplicates.add(newSteps);
        return newSteps;
    }

    public List<Steps> allDuplicates() {
        // Returns the live list, not a copy.
        return duplicates;
    }

}
