/*
 * One table row as an ordered list of cell elements; it starts empty and grows through addCell.
 */
package com.thoughtworks.twist.core.execution.report.json;

import java.util.ArrayList;
import java.util.List;

public class TableRowJSONElement implements JSONElement {
	private List<CellJSONElement> cells = new ArrayList<>();

	@Override
	public String getType() {
		return "table_row";
	}

	public List<CellJSONElement> getCells() {
		return cells;
	}

	public void addCell(CellJSONElement cellJSONElement) {
		cells.add(cellJSONElement);
	}
}
