/*
 * Supplies extracted concepts while leaving to subclasses where the concept parsers come from.
 * allExtractedConcepts turns each parser's metadata into a concept item and resolves its steps
 * against this provider. The lookup-and-aggregator overload of extractedLines parses one concept's
 * steps. It swaps any nested concept already open in the aggregator chain for a CircularListItem,
 * so recursive concepts are marked instead of expanded again. The other public methods parse with
 * a fresh DefaultParameterLookup.
 */
package com.thoughtworks.twist.core.concept;

import com.thoughtworks.twist.core.ExtractedConceptsProvider;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.CircularListItem;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.parser.ConceptParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DefaultExtractedConceptProvider implements ExtractedConceptsProvider {

    @Override
    public List<ExtractedListItem> allExtractedConcepts(Language language) {

        List<ConceptParser> extractedConceptsFile = getExtractedConceptsFiles();
        List<ExtractedListItem> extractedListItems = new ArrayList<ExtractedListItem>();

        for (ConceptParser parser : extractedConceptsFile) {
            // Steps are resolved after the item is built, passing this provider and the parser's
            // newLine() value.
            ExtractedListItem extractedListItem = parser.conceptInMetadata();
            extractedListItem.resolveSteps(this, parser.newLine());
            extractedListItems.add(extractedListItem);
        }
        return extractedListItems;

    }

    protected abstract List<ConceptParser> getExtractedConceptsFiles();

    public List<ListItem> extractedLines(String extractedConcept) {

        return parserWithDefaultLookup(extractedConcept).getSteps();
    }

    private List<ListItem> extractedLinesInFile(String extractedConcept, List<ListItem> rawSteps, ParameterLookup parameterLookup, ConceptsAggregator aggregator) {

        List<ListItem> listItems = new ArrayList<ListItem>();
        for (ListItem listItem : rawSteps) {

            if (listItem instanceof ExtractedListItem) {
                // Only nested concept steps can form a cycle, so plain steps pass through. The
                // aggregator must not be null when any step is an ExtractedListItem.
                listItem = handleCircularDependency(aggregator, listItems, listItem);
            }
            listItems.add(listItem);
        }

        return listItems;
    }

    private ListItem handleCircularDependency(ConceptsAggregator aggregator, List<ListItem> listItems, ListItem createListItem) {
        if (aggregator.exists((ExtractedListItem) createListItem)) {
            List<ExtractedListItem> cycleOfConcepts = aggregator.asList();
            // asList is innermost first, so reversing puts the outermost concept first, and
            // appending the repeated step closes the loop: a chain A then B with step A gives [A,
            // B, A].
            Collections.reverse(cycleOfConcepts);
            cycleOfConcepts.add((ExtractedListItem) createListItem);
            return new CircularListItem(cycleOfConcepts);
        }
        return createListItem;
    }

    public List<Fixture> fixtures(String extractedConcept) {

        return parserWithDefaultLookup(extractedConcept).getWorkflowTitle().fixtures();
    }

    protected abstract ConceptParser getConceptParser(String extractedConcept, ParameterLookup lookup);

    public List<ListItem> extractedLines(String extractedConcept, ParameterLookup lookup, ConceptsAggregator aggregator) {

        ConceptParser parser = getConceptParser(extractedConcept, lookup);
        return extractedLinesInFile(extractedConcept, parser.getSteps(), lookup, aggregator);
    }

    public ExtractedListItem coneptInMetadata(String extractedConcept) {

        return parserWithDefaultLookup(extractedConcept).conceptInMetadata();
    }

    private ConceptParser parserWithDefaultLookup(String extractedConcept) {

        // Each call gets a new default lookup, so these parses share no parameter bindings.
        return getConceptParser(extractedConcept, new DefaultParameterLookup());
    }
}
