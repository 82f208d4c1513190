/*
 * Rewrites a step's text for extraction. replaceParameterFromlookup starts from the step's markup
 * text and, for each of its parameters, looks for a step being extracted that has a parameter with
 * the same visible text. A dynamic match turns its quoted value into its markup in angle brackets.
 * Subclasses add only name().
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public abstract class ExtractActionType implements ActionType {
    public abstract String name();

    private String replaceParameterInListItem(Parameter parameter, ListItem listItem, String concept) {
        List<Parameter> parameters = parameters(listItem);
        if (parameters.contains(parameter.visibleText())) {
            int matchingParameter = parameters.indexOf(parameter.visibleText());
            Parameter parameterToReplace = listItem.parameters().get(matchingParameter);
            concept = replaceParameter(parameterToReplace, concept);
        }
        return concept;
    }

    private String replaceParameter(Parameter parameterToReplace, String concept) {
        if (parameterToReplace instanceof DynamicParameter) {
            // Example: with visibleText() returning bob and markupText() returning user, the text
            // Login as "bob" becomes Login as <user>.
            String newParam = "<" + parameterToReplace.markupText() + ">";
            concept = concept.replace("\"" + parameterToReplace.visibleText() + "\"", newParam);
        }
        return concept;
    }

    /**
     * CollectionUtils.transform replaces each element of the returned list in place with its
     * visible text. Despite its declared type, the list then holds strings, and those are what
     * contains and indexOf compare against.
     */
    private List<Parameter> parameters(ListItem listItem) {
        List<Parameter> parameters = listItem.parameters();
        CollectionUtils.transform(parameters, new Transformer() {
            public Object transform(Object input) {
                return ((Parameter) input).visibleText();
            }
        });
        return parameters;
    }

    public String replaceParameterFromlookup(ListItem listItemToBeChanged, List<ListItem> listItemsToBeExtracted) {
        String conceptName = listItemToBeChanged.markupText();
        for (Parameter parameter : listItemToBeChanged.parameters()) {
            for (ListItem listItem : listItemsToBeExtracted) {
                conceptName = replaceParameterInListItem(parameter, listItem, conceptName);
            }
        }
        return conceptName;
    }
}
