/*
 * Carries the inputs for creating a concept from selected steps: the selected list items, a
 * parameter lookup, the concept text, the runtime and a file handler, all held as public final
 * fields. Its one behaviour hands an extracted list item straight to the handler's handleFileFor,
 * so the file work depends entirely on the handler passed in.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ExtractConceptCreator;
import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;

public class CreateConceptActionType implements ActionType {

    /**
     * Being final fixes these references only, so the contents of the step list can still change
     * after construction.
     */
    public final List<ListItem> stepsSelected;
    public final ParameterLookupWrapper lookup;
    public final String concept;
    public final RuntimeLanguage<? extends Language> runtime;
    public final ExtractConceptCreator fileHandler;

    public CreateConceptActionType(List<ListItem> stepsSelected, ParameterLookupWrapper lookup, String concept, RuntimeLanguage<? extends Language> runtime, ExtractConceptCreator fileHandler) {
        this.stepsSelected = stepsSelected;
        this.lookup = lookup;
        this.concept = concept;
        this.runtime = runtime;
        this.fileHandler = fileHandler;
    }

    public String name() {
        return "createConcept";
    }

    public void createExtractedConceptFile(ExtractedListItem extractedListItem){
        fileHandler.handleFileFor(extractedListItem);
    }
}
