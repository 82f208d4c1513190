package com.thoughtworks.tide.core;

/**
 * Fixtures of a verification table: one row fixture placed at the last step of the list before
 * the table, whose returned objects the rows check.
 */
public class RowFixtureContainer extends FixtureContainer {
    public RowFixtureContainer(List list) {
        // The list must have a last item with at least one content, or get throws.
        add(new RowFixture(list.last().first()));
    }
}
