package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.fragments.Parameter;

/**
 * Reports a step parameter by its value, which is read from the wrapped Parameter on each call,
 * with the type parameter.
 */
public class ParameterJSONElement implements JSONElement {

    private final Parameter parameter;

    public ParameterJSONElement(Parameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public String getType() {
        return "parameter";
    }

    public String getValue() {
        return parameter.value();
    }

}
