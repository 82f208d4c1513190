/*
 * A table element whose rows come after a fixture container that the table owns.
 */
package com.thoughtworks.tide.core;

public class Table extends Container<TableRow> implements ScenarioElement<TableRow> {
    private FixtureContainer fixtureContainer;

    public Table(FixtureContainer fixtureContainer) {
        this.fixtureContainer = fixtureContainer;
        // Makes the table the parent of its fixture container.
        this.fixtureContainer.setParent(this);
    }

    public FixtureContainer fixtureContainer() {
        return fixtureContainer;
    }

    public String toString() {
        return fixtureContainer.toString() + super.toString();
    }
    
    public TableRow getHeaderRow() {
        return getChildAt(0);
    }

    public void accept(ScenarioElementVisitor<TableRow> visitor) {
        // The visit order is the table itself, then its fixture container, then each row in order.
        visitor.visit(this);
        fixtureContainer.accept(visitor);
        for (TableRow row : this) {
            row.accept(visitor);
        }
    }
}
