/*
 * Finds step sequences repeated within and across scenarios. analyzeDuplicates pairs each scenario
 * with itself and every later one. For each pair of workflows it finds steps whose cached
 * signatures match, grows each match backward and forward into the longest run, and records runs
 * of two or more steps as Steps. The merged Steps are then searched for in all scenarios to gather
 * every block where they occur, and only those found in more than one block are returned. A shared
 * ScenarioStepsCache supplies the signatures and is cleared once the analysis ends, and listeners
 * get progress events throughout.
 */
package com.thoughtworks.twist.core.analyzer;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class ScenarioAnalyzer {

    private ScenarioStepsCache cache;
    private ScenarioAnalysisListeners listeners = new ScenarioAnalysisListeners();
    /**
     * Progress position shared by analyzeDuplicates and fireIncrement; during the comparison pass
     * it also equals the index of the current scenario.
     */
    private int counter;

    public ScenarioAnalyzer(ScenarioStepsCache cache) {
        this.cache = cache;
    }


    public void addScenarioAnalysisListener(ScenarioAnalysisProgressListener listener) {
        listeners.addListener(listener);
    }

    public void removeScenarioAnalysisListener(ScenarioAnalysisProgressListener listener) {
        listeners.removeListener(listener);
    }

    private void fireBeginAnalysis(int progressLength) {
        listeners.fireBeginAnalysis(progressLength);
    }

    private void fireDoneWithScenario(int scenarioNumber) {
        listeners.fireDoneWithScenario(scenarioNumber);
    }

    private List<Steps> compare(Scenario scenario, Scenario otherScenario) {
        // A fresh collector for each scenario pair, so its findings reach the overall result only
        // through mergeResult.
        ScenarioDuplicates scenarioDuplicates = new ScenarioDuplicates(cache);
        java.util.List<com.thoughtworks.twist.core.elements.List> workflows = scenario.collect(com.thoughtworks.twist.core.elements.List.class);
        java.util.List<com.thoughtworks.twist.core.elements.List> otherWorkflows = otherScenario.collect(com.thoughtworks.twist.core.elements.List.class);
        for (com.thoughtworks.twist.core.elements.List workflow : workflows) {
            java.util.List<ListItem> steps = workflow.collectLines(ListItem.class);
            for (com.thoughtworks.twist.core.elements.List otherList : otherWorkflows) {
                compareWorkflows(scenarioDuplicates, workflow, steps, otherList);
            }
        }
        return scenarioDuplicates.allDuplicates();
    }

    private void compareWorkflows(ScenarioDuplicates scenarioDuplicates, com.thoughtworks.twist.core.elements.List workflow, java.util.List<ListItem> steps, com.thoughtworks.twist.core.elements.List otherWorkflow) {
        java.util.List<ListItem> otherSteps = otherWorkflow.collectLines(ListItem.class);
        for (int stepIndex = 0; stepIndex < steps.size(); stepIndex++) {
            ListItem step = steps.get(stepIndex);
            for (int otherStepIndex = 0; otherStepIndex < otherSteps.size(); otherStepIndex++) {
                ListItem otherStep = otherSteps.get(otherStepIndex);
                // Skips a step paired with itself, which happens when a scenario is compared with
                // itself; distinct steps with the same signature in one workflow are still
                // matched.
                if (step != otherStep) {
                    if (areStepsEqual(step, otherStep))
                        duplicateSteps(scenarioDuplicates, workflow, stepIndex, otherWorkflow, otherStepIndex);
                }
            }
        }
    }

    private void duplicateSteps(ScenarioDuplicates duplicates, com.thoughtworks.twist.core.elements.List workflow, int stepIndex, com.thoughtworks.twist.core.elements.List otherWorkflow, int otherStepIndex) {
        java.util.List<ListItem> steps = workflow.collectLines(ListItem.class);
        java.util.List<ListItem> otherSteps = otherWorkflow.collectLines(ListItem.class);
        // Each match is grown to its full extent. With steps A B C D and other steps X B C E
        // matching at index 1, checkForward returns 2 and the backward loop stops at 1, giving B
        // C.
        int endLine = checkForward(stepIndex, otherStepIndex, steps, otherSteps);
        // Walks back while the previous steps still match; on exit both indexes point at the first
        // step of the run.
        for (; stepIndex > 0 && otherStepIndex > 0; stepIndex--, otherStepIndex--) {
            ListItem step = steps.get(stepIndex - 1);
            ListItem otherStep = otherSteps.get(otherStepIndex - 1);
            if (areStepsEqual(step, otherStep))
                continue;
            break;
        }
        // endLine is inclusive, hence the +1.
        java.util.List<ListItem> duplicateSteps = steps.subList(stepIndex, endLine + 1);
        // A single matching step is not reported; only runs of at least two steps count.
        if (duplicateSteps.size() > 1) {
            duplicates.add(duplicateSteps, workflow, stepIndex, otherWorkflow, otherStepIndex);
        }
    }

    private boolean areStepsEqual(ListItem step, ListItem otherStep) {
        return cache.toCompare(step).equals(cache.toCompare(otherStep));
    }

    private int checkForward(int stepIndex, int otherStepIndex, java.util.List<ListItem> steps, java.util.List<ListItem> otherSteps) {
        // Returns the index in steps of the last matching step; it stops before either list's end,
        // so it never reads past the shorter list.
        for (; stepIndex < steps.size() - 1 && otherStepIndex < otherSteps.size() - 1; stepIndex++, otherStepIndex++) {
            ListItem step = steps.get(stepIndex + 1);
            ListItem otherStep = otherSteps.get(otherStepIndex + 1);
            if (areStepsEqual(step, otherStep))
                continue;
            break;
        }
        return stepIndex;
    }

    private void compareAndPublish(Scenario scenario, Scenario otherScenario, List<Steps> result) {
        List<Steps> compareResult = compare(scenario, otherScenario);
        mergeResult(result, compareResult);
    }

    public List<Steps> analyzeDuplicates(Scenario... scenarios) {
        // Two units per scenario: one for each comparison pass, with the rest spread over the
        // pattern search by fireIncrement.
        fireBeginAnalysis(scenarios.length * 2);
        long startTime = Calendar.getInstance().getTimeInMillis();
        List<Steps> result = new ArrayList<Steps>();
        counter = 0;
        try {
            for (Scenario scenario : scenarios) {
                // compare against this scenario and every one after it
                Scenario[] remainingCopy = new Scenario[scenarios.length - counter];
                System.arraycopy(scenarios, counter, remainingCopy, 0, scenarios.length - counter);
                for (Scenario otherScenario : remainingCopy) {
                    compareAndPublish(scenario, otherScenario, result);
                }
                counter++;
                fireDoneWithScenario(counter);
            }
            // Runs once all pairs are compared, over the merged list, filling each Steps with
            // every block in every scenario.
            findPatternOccurences(result, scenarios);
            filterResult(result, scenarios.length);
        } finally {
            // Cleared even on failure, so no ListItem keeps a cache id that points into this
            // cache.
            cache.clear();
        }

        long endTime = Calendar.getInstance().getTimeInMillis();
        // Elapsed time is written to standard output.
        System.out.println("Took " + (endTime - startTime) + "ms");
        return result;
    }

    private void filterResult(List<Steps> result, int scenarioCount) {
        // CollectionUtils.filter removes in place every element the predicate rejects; a Steps
        // survives only when it was found in more than one block.
        CollectionUtils.filter(result, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                if (object instanceof Steps) {
                    if (((Steps)object).numberOfBlocks() > 1)
                        return true;
                    return false;
                }
                return false;
            }
        });
    }

    private void findPatternOccurences(List<Steps> result, Scenario[] scenarios) {
        // Spreads the remaining progress units over the result. An empty result gives an infinite
        // ratio, but the loop then never runs.
        float ratio = (float)scenarios.length / result.size();
        float ratioCounter = 0;
        ScenarioPatternSearch scenarioPatternSearch = new ScenarioPatternSearch();
        for (Steps steps : result) {
            // This call clears the cache in its finally, so signatures are rebuilt for the next
            // Steps.
            scenarioPatternSearch.inScenariosForSteps(Arrays.asList(scenarios), cache, steps);
            ratioCounter = fireIncrement(result, ratio, ratioCounter, steps);
        }
    }

    public float fireIncrement(List<Steps> result, float ratio, float ratioCounter, Steps steps) {
        // With 3 scenarios and 6 results the ratio is 0.5. The third Steps brings ratioCounter to
        // 1.5, which moves counter on by one and leaves 0.5, so the next event comes two Steps
        // later.
        ratioCounter = ratioCounter + ratio;
        if (ratioCounter > 1) {
            counter = (int) (counter + ratioCounter);
            // Only the whole part goes into counter; the fraction carries over.
            ratioCounter = ratioCounter - (int) ratioCounter;
            fireDoneWithScenario(counter);
        }
        return ratioCounter;
    }

    private void mergeResult(List<Steps> to, List<Steps> from) {
        for (Steps steps : from) {
            // contains uses Steps.equals, so runs with the same step signatures found through
            // different scenario pairs are kept once.
            if (!to.contains(steps))
                to.add(steps);
        }
    }

}
