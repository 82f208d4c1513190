package com.thoughtworks.tide.core;

/**
 * The preconditions property of a scenario: classes started before it runs and stopped after.
 */
public class Preconditions extends ScenarioProperty {

    public Preconditions(int line) {
        super(line);
    }

    public String getPropertyPrefix() {
        // The label as written in the scenario, colon included.
        return "Preconditions:";
    }
}
