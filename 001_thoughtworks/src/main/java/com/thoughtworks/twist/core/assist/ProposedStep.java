/*
 * One completion candidate: a step text plus the fixture implementing it, if any. Each display
 * value is computed by rebuilding the proposed text with the parameters of the step being
 * authored. The label, highlight ranges and fixture range therefore all refer to the same string:
 * the rebuilt step text, then " : " and the fixture name. Word highlighting is delegated to the
 * WordRangeFinderStrategy.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.LineType;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProposedStep {

    /**
     * Also fixes where getFixtureRange starts, so the label and that range depend on the same
     * separator.
     */
    public static final String FIXTURE_SEPARATOR = " : ";

    private final ListItem step;
    private final Fixture fixture;

    private final WordRangeFinderStrategy wordCompareStrategy;

    public ProposedStep(ListItem proposedListItem, Fixture fixtureForProposedListItem,
                        WordRangeFinderStrategy wordRangeFinderStrategy) {
        this.step = proposedListItem;
        this.fixture = fixtureForProposedListItem;
        this.wordCompareStrategy = wordRangeFinderStrategy;
    }

    public String displayString(StepBeingAuthored authoringStep) {
        String displayString = displayedListItem(authoringStep).text();
        // A null fixture or an empty fixture name leaves the label as the step text alone.
        if (fixture != null && !StringUtils.isEmpty(fixture.fixtureName()))
            displayString += FIXTURE_SEPARATOR + fixture.fixtureName();
        return displayString;
    }

    public ListItem listItemRetainingParameters(ListItem stepInScenario) {
        // Parses the proposed text anew into a fresh list item, then calls
        // swapWithStaticParametersFrom on that copy with the authored step's parameters, so the
        // held step object itself is not the one changed.
        ListItem clonedStep = (ListItem) LineType.createLineByType(step.reuseText(), new DefaultParameterLookup());
        clonedStep.swapWithStaticParametersFrom(stepInScenario.parameters());
        return clonedStep;
    }

    public Fixture getFixture() {
        return fixture;
    }

    public boolean isConcept() {
        return step instanceof ExtractedListItem;
    }

    public String additionalInfo() {
        return step.formatAsHtml();
    }

    public List<Range> matchingRange(StepBeingAuthored authoringStep) {
        return wordCompareStrategy.matchingRange(authoringStep, step);
    }

    private void addRange(int offset, Fragment proposalStepFragment, Fragment authoringStepFragment, List<Range> ranges) {
        // Example: proposal fragment "Login" at offset 4 and authoring word "log" give index 0
        // after lowercasing, so the range is (4, 3).
        offset += lowerCaseVisibleText(proposalStepFragment).indexOf(lowerCaseVisibleText(authoringStepFragment));
        ranges.add(new Range(offset, authoringStepFragment.visibleLength()));
    }

    private ListItem displayedListItem(StepBeingAuthored authoringStep) {
        return listItemRetainingParameters(authoringStep.stepTillCursor());
    }

    private String lowerCaseVisibleText(Fragment proposalStepFragment) {
        return proposalStepFragment.visibleText().toLowerCase();
    }

    private boolean isWord(Fragment fragment) {
        return fragment instanceof Word;
    }

    private <T extends Fragment> List<T> collectFragments(ListItem step, Class<T> clazz) {
        return step.sentence().collect(clazz);
    }

    public List<Range> parameterRanges(StepBeingAuthored authoringStep) {
        final ListItem displayedListItem = displayedListItem(authoringStep);
        final List<Range> ranges = new ArrayList<Range>();
        displayedListItem.traverse(0, new DefaultElementProcessor() {
            @Override
            public void parameter(int offset, Parameter parameter) {
                // Adds one so the range starts after the opening quote and covers only the visible
                // parameter text.
                ranges.add(new Range(offset + "\"".length(), parameter.visibleLength()));
            }
        });
        return ranges;
    }

    public boolean isImplemented() {
        return !fixture.isEmpty();
    }

    public Range stepRange(StepBeingAuthored authoringStep) {
        // Covers the rebuilt step text only, from offset zero.
        return new Range(0, displayedListItem(authoringStep).length());
    }

    public Range getFixtureRange(StepBeingAuthored authoringStep) {
        // Example: rebuilt text "login user" (10 chars) plus " : " gives offset 13, so fixture
        // "Login" is Range(13, 5) in the label from displayString.
        int offset = (displayedListItem(authoringStep).text() + FIXTURE_SEPARATOR).length();
        return new Range(offset, fixture.fixtureName().length());
    }
}
