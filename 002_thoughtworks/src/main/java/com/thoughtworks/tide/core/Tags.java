/*
 * A tag line; its "Tags:" prefix puts the empty placeholder at column 5.
 */
package com.thoughtworks.tide.core;

public class Tags extends ScenarioProperty {

    public Tags(int line) {
        super(line);
    }

    public String getPropertyPrefix() {
        return "Tags:";
    }
}
