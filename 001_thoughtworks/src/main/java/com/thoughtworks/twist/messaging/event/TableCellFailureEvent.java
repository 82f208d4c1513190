/*
 * Table cell event carrying ErrorInfo; executing it reports the addressed cell as failed through
 * service.failCell, passing the table, row and column indices unchanged.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class TableCellFailureEvent extends TableCellEvent {

	private static final long serialVersionUID = 5171853579745214876L;
	private final ErrorInfo info;

	public TableCellFailureEvent(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
		super(tableIndex,rowIndex, columnIndex);
		this.info = info;
	}

	@Override
	protected void execute(EditorService service) {
		service.failCell(tableIndex, rowIndex, columnIndex, info);
	}

}
