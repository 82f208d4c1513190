/*
 * Table cell event carrying ErrorInfo; executing it reports the addressed cell as an error through
 * service.errorCell, passing the table, row and column indices unchanged.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class TableCellErrorEvent extends TableCellEvent {

	private static final long serialVersionUID = 1L;
	private final ErrorInfo info;

	public TableCellErrorEvent(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
		super(tableIndex,rowIndex, columnIndex);
		this.info = info;
	}

	@Override
	protected void execute(EditorService service) {
		service.errorCell(tableIndex, rowIndex, columnIndex, info);
	}

}
