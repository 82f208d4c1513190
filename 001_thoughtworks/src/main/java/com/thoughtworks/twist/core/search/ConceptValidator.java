/*
 * Accepts a search hit only when the line at the hit's offset is an ExtractedListItem that the
 * stored item reports as sameAs it under the given language. It reads the first line returned for
 * the offset and casts it only after an instanceof check.
 */
package com.thoughtworks.twist.core.search;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.ScenarioSource;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.Line;

public final class ConceptValidator implements SearchValidator {

    private final ExtractedListItem extractedListItem;
    private final Language language;

    public ConceptValidator(ExtractedListItem extractedListItem, Language language) {
        this.extractedListItem = extractedListItem;
        this.language = language;
    }

    /**
     * The && short-circuits, so isUsage, which casts to ExtractedListItem, runs only after
     * isConcept has confirmed the type.
     */
    public boolean isValid(int offset, ScenarioSource source) {
        Line line = lineAtOffset(offset, source.scenario());
        if (isConcept(line) && isUsage(line, extractedListItem))
            return true;
        return false;
    }

    private boolean isUsage(Line potentialConcept, ExtractedListItem original) {
        if (original.sameAs((ExtractedListItem) potentialConcept, language) && original.parameters().size() == extractedListItem.parameters().size())
            return true;
        return false;
    }

    private boolean isConcept(Line potentialListItem) {
        return potentialListItem instanceof ExtractedListItem;
    }

    private Line lineAtOffset(int offset, Scenario scenario) {
        // Asks for a one-character range starting at offset and takes its first line, which is the
        // line that holds the hit.
        return scenario.linesInRange(offset, 1).getLines().get(0);
    }
}
