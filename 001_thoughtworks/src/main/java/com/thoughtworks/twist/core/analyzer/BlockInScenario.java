/*
 * Identifies a contiguous run of lines inside one workflow of a scenario by its start and end
 * line, and links it back to that scenario's lines and file path. Equality and the precomputed
 * hash use the scenario and workflow by reference plus the two line numbers, so blocks can sit in
 * hash sets. compareTo orders blocks for sorted sets. isValidMatch passes the workflow and the
 * block's steps to a ConceptFactory for checking.
 */
package com.thoughtworks.twist.core.analyzer;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.refactoring.ConceptFactory;

import java.util.ArrayList;

public class BlockInScenario implements Comparable<BlockInScenario> {

    private final Scenario scenario;
    private final List workflow;
    private final int startLine;
    private final int endLine;
    /**
     * Computed once in the constructor; every field it reads is final, so it never goes stale.
     */
    private final int hashCode;

    public BlockInScenario(Scenario scenario, List workflow, int startLine, int endLine) {
        this.scenario = scenario;
        this.workflow = workflow;
        this.startLine = startLine;
        this.endLine = endLine;
        this.hashCode = hashFunc();
    }

    private int hashFunc() {
        final int prime = 31;
        int result = 1;
        result = prime * result + endLine;
        int scenarioHash = scenario.hashCode();
        int workflowHash = workflow.hashCode();
        result = prime * result + ((scenario == null) ? 0 : scenarioHash);
        result = prime * result + startLine;
        result = prime * result + ((workflow == null) ? 0 : workflowHash);
        return result;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        BlockInScenario other = (BlockInScenario) obj;
        // Scenario and workflow are compared by reference, not by equals, so blocks over two
        // distinct but equal scenario objects are different blocks.
        if (endLine == other.endLine && startLine == other.startLine && scenario == other.scenario && workflow == other.workflow)
            return true;
        return false;
    }

    public int startLine() {
        return startLine;
    }

    public String scenarioPath() {
        return scenario.getFilePath();
    }

    public int lineCount() {
        return endLine - startLine;
    }

    @Override
    public String toString() {
        return scenario.getName() + " [ lines " + startLine + " - " + endLine + " ]";
    }

    public boolean belongsTo(String scenarioName) {
        // Suffix match on the file path, so a bare file name or any trailing part of the path
        // matches.
        return scenario.getFilePath().endsWith(scenarioName);
    }

    @Override
    public int compareTo(BlockInScenario o) {
        // For the same scenario object, later start lines sort first: starts 12 and 4 put the
        // block at 12 before the one at 4. Otherwise blocks are ordered by file path.
        if (scenario == o.scenario)
            return o.startLine - this.startLine;
        else
            return (this.scenario.getFilePath().compareTo(o.scenario.getFilePath()));
    }

    public java.util.List<Line> linesInScenario() {
        return scenario.linesBetween(startLine, endLine);
    }

    public Scenario scenario() {
        return scenario;
    }

    public int endLine() {
        return endLine;
    }

    public boolean isValidMatch(ConceptFactory conceptFactory, RuntimeLanguage runtime) {
        return conceptFactory.isValidPattern(workflow, stepsInScenario(), runtime);
    }

    private java.util.List<ListItem> stepsInScenario() {
        java.util.List<ListItem> listItems = new ArrayList<ListItem>();
        for (Line line : linesInScenario()) {
            // Assumes every line in the range is a ListItem; any other line type throws
            // ClassCastException here.
            listItems.add((ListItem)line);
        }
        return listItems;
    }
}
