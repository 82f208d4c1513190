/*
 * Holds the step under the cursor with its line, workflow and language, and applies a chosen
 * ProposedStep to the document. Replacing rewrites the step line with the proposal text carrying
 * the current parameters. When the proposal brings a fixture the workflow lacks, it first rewrites
 * the workflow title line to list that fixture too.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.DocumentLineModifier;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;

public class StepBeingAuthored {

    private static final int INCLUDE_CURSOR_POSITION = 1;

    private final ListItem stepInScenario;
    private final int stepLineNumber;
    private final int stepCursorColumn;
    private final List workflow;
    private final Language language;

    public StepBeingAuthored(ListItem listItem, int stepLineNumber, int cursorColumnInStep, List workflow, Language language) {
        this.stepInScenario = listItem;
        this.stepLineNumber = stepLineNumber;
        this.stepCursorColumn = cursorColumnInStep;
        this.workflow = workflow;
        this.language = language;
    }

    public void replaceStep(DocumentLineModifier modifier, ProposedStep proposedStep) {
        ListItem listItemToReplace = proposedStep.listItemRetainingParameters(stepTillCursor());
        Fixture proposedStepFixture = proposedStep.getFixture();
        // Empty fixtures mean unimplemented steps and never touch the title; presence is checked
        // with sameAs under the language, not equals.
        if (implementedStep(proposedStepFixture) && !workflowContainsFixture(proposedStepFixture)) {
            modifier.replaceLine(workflow.actualStartLineNumber(), newWorkflowTitleWith(proposedStepFixture));
        }
        modifier.replaceLine(stepLineNumber, listItemToReplace.reuseText());
    }

    private boolean implementedStep(Fixture proposedStepFixture) {
        return !proposedStepFixture.isEmpty();
    }

    private String newWorkflowTitleWith(final Fixture fixture) {
        // Example: workflow fixtures A and B plus C give the title "A, B, C:", with names joined
        // in existing order and the new fixture last.
        java.util.List<Fixture> fixtures = existingFixtures();
        fixtures.add(fixture);
        String workflowTitle = StringUtils.join(fixtures.toArray(new Fixture[0]), ", ", new StringUtils.StringValue<Fixture>() {
            public String valueFrom(Fixture fixture) {
                return fixture.fixtureName();
            }
        });
        return workflowTitle + ":";
    }

    private boolean workflowContainsFixture(Fixture fixture) {
        java.util.List<Fixture> fixtures = existingFixtures();
        for (Fixture existingFixture : fixtures) {
            if (existingFixture.sameAs(fixture, language))
                return true;
        }
        return false;
    }

    private java.util.List<Fixture> existingFixtures() {
        java.util.List<Fixture> fixtures = new ArrayList<Fixture>();
        // A fresh list each call, filled by collectFixture from the workflow's fixtures element.
        workflow.fixtures().collectFixture(fixtures);
        return fixtures;
    }

    /**
     * Returns the whole stored item; no cut at the cursor column happens here.
     */
    public ListItem stepTillCursor() {
        return stepInScenario;
    }

    public int lineNumber() {
        return stepLineNumber;
    }

}
