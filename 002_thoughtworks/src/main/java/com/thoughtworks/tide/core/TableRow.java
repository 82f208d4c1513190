/*
 * A row of cells; columnAt returns the unquoted text of the cell at that position.
 */
package com.thoughtworks.tide.core;

public class TableRow extends Container<TableCell> {
    public String columnAt(int index) {
        return children.get(index).getText();
    }

    public void accept(ScenarioElementVisitor<TableRow> visitor) {
        // Cells are passed straight to visitor.visit rather than through their own accept.
        visitor.visit(this);
        for (Content content : this) {
            visitor.visit(content);
        }
    }
}
