/*
 * Event naming a table cell index and a message. On execution it marks that cell as failed in the
 * editor service.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class TableCellFailureEvent extends AbstractEvent<EditorService> {
	private static final long serialVersionUID = 5171853579745214876L;
	private final int cellIndex;
	private final String message;

	public TableCellFailureEvent(int cellIndex, String message) {
		super(EditorService.class);
		this.cellIndex = cellIndex;
		this.message = message;
	}

	/**
	 * Protected as in AbstractEvent, so outside callers reach it only through
	 * execute(ServiceRegistry).
	 */
	@Override
	protected void execute(EditorService service) {
		service.failCell(cellIndex, message);
	}
}
