/*
 * An ordered run of steps compared by each step's cached method signature, together with the
 * sorted set of blocks where that run was found. Equality and hash both go through the
 * ScenarioStepsCache, so two runs made of different objects but with the same signatures are
 * equal.
 */
package com.thoughtworks.twist.core.analyzer;

import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Steps {

    private final List<ListItem> stepsList;
    private final ScenarioStepsCache cache;
    private int hashCode;
    /**
     * A TreeSet, so blocks follow BlockInScenario.compareTo order, and any two that compare as 0
     * are kept once.
     */
    private Set<BlockInScenario> scenarioBlocks = new TreeSet<BlockInScenario>();

    public Steps(List<ListItem> stepsList, ScenarioStepsCache cache) {
        this.stepsList = stepsList;
        this.cache = cache;
    }

    @Override
    public int hashCode() {
        // Computed on first use and kept; a hash of 0 is recomputed each time.
        if (hashCode == 0)
            hashCode = hashFunc();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Steps other = (Steps) obj;
        return areStepsEqual(other.stepsList);
    }

    public boolean areStepsEqual(List<ListItem> otherStepList) {
        // A null list equals only a null list. A non-null list needs a non-null argument, since
        // that argument's size is read without a check.
        if (stepsList == null) {
            if (otherStepList != null) return false;
            else return true;
        }
        if (stepsList.size() != otherStepList.size()) return false;
        for (int i = 0; i < stepsList.size(); i++) {
            ListItem step = stepsList.get(i);
            ListItem otherStep = otherStepList.get(i);
            // Compared position by position: the lengths must be equal and each pair of signatures
            // equal, so order matters.
            if (!stepToMethod(step).equals(stepToMethod(otherStep)))
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (ListItem listItem : stepsList) {
            builder.append(listItem.text()).append("\n");
        }
        return builder.toString();
    }

    public int size() {
        return stepsList.size();
    }

    public void addAll(Set<BlockInScenario> scenarioBlocks) {
        this.scenarioBlocks.addAll(scenarioBlocks);
    }

    public Set<BlockInScenario> scenarioBlocks() {
        return scenarioBlocks;
    }

    public int numberOfBlocks() {
        return scenarioBlocks.size();
    }

    boolean isCacheCleared() {
        return cache.isClear();
    }

    private int hashFunc() {
        int result = 1;
        if (stepsList == null) {
            return 31 * result;
        }
        for (ListItem listItem : stepsList) {
            MethodSignatureWithParamCount signature = stepToMethod(listItem);
            // Steps with no signature are left out of the hash.
            if (signature != null)
                result = 31 * result + signature.hashCode();
        }
        return result;
    }

    private MethodSignatureWithParamCount stepToMethod(ListItem otherStep) {
        return cache.toCompare(otherStep);
    }

}
