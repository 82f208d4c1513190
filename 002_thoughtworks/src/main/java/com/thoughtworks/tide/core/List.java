package com.thoughtworks.tide.core;

/**
 * A list of steps run against the fixtures of its fixture line. A verification table right after
 * it is kept as its row fixture table.
 */
public class List extends Container<ListItem> implements ScenarioElement<ListItem> {
    private final FixtureContainer fixtureContainer;
    private Table rowFixtureTable;

    public List(FixtureContainer fixtureContainer) {
        this.fixtureContainer = fixtureContainer;
        // The fixture container's parent is this list, though it is not one of the list's
        // children.
        this.fixtureContainer.setParent(this);
    }

    public FixtureContainer fixtureContainer() {
        return fixtureContainer;
    }

    /**
     * Kept apart from the items. It is neither visited by accept nor printed by toString.
     */
    public void setRowFixtureTable(Table rowFixtureTable) {
        this.rowFixtureTable = rowFixtureTable;
    }

    public String toString() {
        return fixtureContainer.toString() + super.toString();
    }

    /**
     * The visit order is the list, then the fixture container, then each item and its contents.
     */
    public void accept(ScenarioElementVisitor<ListItem> visitor) {
        visitor.visit(this);
        fixtureContainer.accept(visitor);
        for (ListItem item : this) {
            item.accept(visitor);
        }
    }
}
