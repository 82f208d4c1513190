/*
 * Holds one run of sentence text together with the names of the formatting attributes that applied
 * to it. Attributes are appended in call order, and getAttributes returns the live list rather
 * than a copy.
 */
package com.thoughtworks.twist.core.execution.report.json;

import java.util.ArrayList;
import java.util.List;

public class AttributedFragmentJSONElement implements JSONElement {

    private final String text;
    private List<String> attributes;

    public AttributedFragmentJSONElement(String currentSentenceFragment) {
        text = currentSentenceFragment;
        attributes = new ArrayList<String>();
    }

    @Override
    public String getType() {
        return "attributed_fragment";
    }

    public String getText() {
        return text;
    }

    public void addAttribute(String attribute) {
        attributes.add(attribute);
    }

    public List<String> getAttributes() {
        return attributes;
    }
}
