/*
 * Finds every place a given step sequence occurs in a set of scenarios. Each workflow's ListItems
 * are scanned with a window the size of the sequence. Each window whose steps match by signature
 * becomes a BlockInScenario recorded on the Steps, with line numbers taken from the workflow's
 * start line. The shared cache is cleared once all scenarios have been searched.
 */
package com.thoughtworks.twist.core.analyzer;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScenarioPatternSearch {

    private static final int IGNORE_FIRST_STEP_COUNT = 1;
    private static final int IGNORE_WORKFLOW_TITLE = 1;

    public Steps searchForSteps(Steps steps, Scenario scenario) {
        // An empty sequence would match at every position, so it returns at once with no blocks
        // added.
        if (steps.size() == 0) return steps;
        java.util.List<com.thoughtworks.twist.core.elements.List> workflows = scenario.collect(com.thoughtworks.twist.core.elements.List.class);
        Set<BlockInScenario> scenarioBlocks = new HashSet<BlockInScenario>();
        for (com.thoughtworks.twist.core.elements.List workflow : workflows) {
            checkInWorkflow(steps, scenario, scenarioBlocks, workflow);
        }
        steps.addAll(scenarioBlocks);
        return steps;
    }

    private void checkInWorkflow(Steps steps, Scenario scenario, Set<BlockInScenario> scenarioBlocks, com.thoughtworks.twist.core.elements.List workflow) {
        java.util.List<ListItem> items = workflow.collectLines(ListItem.class);
        int numberOfSteps = steps.size();
        for (int startStep = 0; hasSublistStarting(startStep, items, numberOfSteps); startStep++) {
            java.util.List<ListItem> subListToCompare = items.subList(startStep, startStep + numberOfSteps);
            if (steps.areStepsEqual(subListToCompare)) {
                int startLine = startLine(workflow, startStep);
                scenarioBlocks.add(new BlockInScenario(scenario, workflow, startLine, endLine(numberOfSteps, startLine)));
                // Jumps past the matched window, with the loop's ++ covering the last step, so
                // occurrences never overlap: a three-step match at step 2 resumes the scan at step
                // 5.
                startStep += numberOfSteps - IGNORE_FIRST_STEP_COUNT;
            }
        }
    }

    private int endLine(int numberOfSteps, int startLine) {
        return startLine + numberOfSteps - IGNORE_FIRST_STEP_COUNT;
    }

    private int startLine(com.thoughtworks.twist.core.elements.List workflow, int startStep) {
        return workflow.actualStartLineNumber() + startStep + IGNORE_WORKFLOW_TITLE;
    }

    private boolean hasSublistStarting(int startStep, java.util.List<ListItem> items, int numberOfSteps) {
        if ((items.size() - startStep) >= numberOfSteps)
            return true;
        return false;
    }

    public Steps inScenarios(List<ListItem> stepsSelected, java.util.List<Scenario> allScenarios, Language language) {
        // A fresh cache for this one search; inScenariosForSteps clears it before returning.
        final ScenarioStepsCache cache = new ScenarioStepsCache(language);
        Steps steps = new Steps(stepsSelected, cache);
        inScenariosForSteps(allScenarios, cache, steps);
        return steps;
    }

    public void inScenariosForSteps(List<Scenario> allScenarios, ScenarioStepsCache cache, Steps steps) {
        try {
            for (Scenario scenario : allScenarios) {
                searchForSteps(steps, scenario);
            }
        } finally {
            cache.clear();
        }
    }

}
