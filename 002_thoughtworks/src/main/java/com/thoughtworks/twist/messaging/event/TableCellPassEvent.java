/*
 * Event naming a table cell index. On execution it marks that cell as passed in the editor service
 * through passCell.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class TableCellPassEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = 2048105546706404371L;
	private final int cellIndex;

    public TableCellPassEvent(int cellIndex) {
        super(EditorService.class);
        this.cellIndex = cellIndex;
    }

    @Override
    protected void execute(EditorService service) {
        service.passCell(cellIndex);
    }
}
