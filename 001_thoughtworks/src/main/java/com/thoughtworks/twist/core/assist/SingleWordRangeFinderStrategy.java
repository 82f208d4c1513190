/*
 * Finds where each typed word appears inside a proposed step, for highlighting. The proposal is
 * first rebuilt with the authored step's parameters. Then every Word of the authored text is
 * searched, case-insensitively, inside each Word fragment of the proposal. Each hit yields a range
 * of the typed word's length at its position in the rebuilt text.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.LineType;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.List;

public class SingleWordRangeFinderStrategy implements WordRangeFinderStrategy {

    private boolean wordContains(Fragment proposalStepFragment, Fragment authoringStepFragment) {
        // Fragments that are not Word instances never match; lowercasing both sides makes "LOG"
        // match "Login".
        return (isWord(proposalStepFragment) && lowerCaseVisibleText(proposalStepFragment).contains(lowerCaseVisibleText(authoringStepFragment)));
    }

    public boolean containsWord(StepBeingAuthored authoringStep, Fragment authoringStepFragment, Fragment proposalStepFragment) {
        return wordContains(proposalStepFragment, authoringStepFragment);
    }

    private boolean isWord(Fragment fragment) {
        return fragment instanceof Word;
    }

    private String lowerCaseVisibleText(Fragment proposalStepFragment) {
        return proposalStepFragment.visibleText().toLowerCase();
    }

    @Override
    public List<Range> matchingRange(StepBeingAuthored authoringStep, ListItem proposedListItem) {
        List<Fragment> wordsInProposalStep = collectFragments(listItemRetainingParameters(authoringStep.stepTillCursor(), proposedListItem), Fragment.class);
        List<Word> wordsInAutheringStep = collectFragments(authoringStep.stepTillCursor(), Word.class);
        List<Range> ranges = new ArrayList<Range>();
        // One authored word can produce several ranges, and different words can yield overlapping
        // ranges; order follows authored words, then proposal fragments.
        for (Word authoringStepFragment : wordsInAutheringStep) {
            int offset = 0;
            for (Fragment proposalStepFragment : wordsInProposalStep) {
                if (containsWord(authoringStep, authoringStepFragment, proposalStepFragment))
                    addRange(offset, proposalStepFragment, authoringStepFragment, ranges);
                // The offset sums the visible lengths of all proposal fragments so far, matched or
                // not, so it tracks the position in the rebuilt text.
                offset += proposalStepFragment.visibleLength();
            }
        }
        return ranges;
    }

    private <T extends Fragment> List<T> collectFragments(ListItem step, Class<T> clazz) {
        return step.sentence().collect(clazz);
    }

    private void addRange(int offset, Fragment proposalStepFragment, Fragment authoringStepFragment, List<Range> ranges) {
        // Only the first occurrence inside a fragment is marked: fragment "lolo" at offset 7 with
        // word "lo" gives (7, 2).
        offset += lowerCaseVisibleText(proposalStepFragment).indexOf(lowerCaseVisibleText(authoringStepFragment));
        ranges.add(new Range(offset, authoringStepFragment.visibleLength()));
    }

    public ListItem listItemRetainingParameters(ListItem stepInScenario, ListItem proposedListItem) {
        ListItem clonedStep = (ListItem) LineType.createLineByType(proposedListItem.reuseText(), new DefaultParameterLookup());
        clonedStep.swapWithStaticParametersFrom(stepInScenario.parameters());
        return clonedStep;
    }

}
