/*
 * Base for events that address one cell by table, row and column index and are sent to
 * EditorService; subclasses choose the editor call.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public abstract class TableCellEvent extends AbstractEvent<EditorService> {

	private static final long serialVersionUID = -2196762152186971219L;
	protected final int rowIndex;
	protected final int columnIndex;
	/**
	 * Unlike the row and column fields, this field is not final.
	 */
	protected int tableIndex;

	public TableCellEvent(int tableIndex,int rowIndex, int columnIndex) {
		super(EditorService.class);
		this.tableIndex = tableIndex;
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
	}

}
