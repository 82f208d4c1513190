/*
 * Receives the outcome of a concept extraction: the new fixture with the selected steps, or an
 * error message.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ListItem;

import java.util.List;

public interface ExtractConceptAction {

    void newExtractedConcept(Fixture steps, List<ListItem> selectedSteps);

    void invalidExtraction(String message);

}
