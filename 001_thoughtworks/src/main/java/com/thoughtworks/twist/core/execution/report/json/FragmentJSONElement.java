package com.thoughtworks.twist.core.execution.report.json;

/**
 * A plain run of sentence text with no formatting attributes, reported with the type fragment.
 */
public class FragmentJSONElement implements JSONElement {

    private final String fragment;

    public FragmentJSONElement(String fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public String getType() {
        return "fragment";
    }

    public String getText() {
        return fragment;
    }

}
