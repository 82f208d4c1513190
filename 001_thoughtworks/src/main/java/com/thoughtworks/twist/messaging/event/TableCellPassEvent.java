/*
 * Table cell event with no extra data; executing it marks the addressed cell as passed through
 * service.passCell with the three indices.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class TableCellPassEvent extends TableCellEvent {

	private static final long serialVersionUID = 2048105546706404371L;

	public TableCellPassEvent(int tableIndex, int rowIndex, int columnIndex) {
		super(tableIndex,rowIndex, columnIndex);
	}

	@Override
	protected void execute(EditorService service) {
		service.passCell(tableIndex, rowIndex, columnIndex);
	}

}
