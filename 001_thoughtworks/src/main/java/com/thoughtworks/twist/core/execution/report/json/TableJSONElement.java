/*
 * Report element for a named table, holding a list of column names and a list of row elements.
 */
package com.thoughtworks.twist.core.execution.report.json;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class TableJSONElement implements JSONElement {
	private List<String> columns;
	private List<TableRowJSONElement> rows = new ArrayList<>();
	private String name;

	public TableJSONElement(String tableName) {
		this.name = tableName;
	}

	@Override
	public String getType() {
		return "table";
	}

	public List<String> getColumns() {
		return columns;
	}

	public List<TableRowJSONElement> getRows() {
		return rows;
	}

	public String getName() {
		return name;
	}

	/**
	 * Replaces the current row list with the one given instead of appending to it; the columns
	 * stay null until addColumns is called.
	 */
	public void addRows(List<TableRowJSONElement> rows) {
		this.rows = rows;
	}

	public void addColumns(List<String> columns) {
		this.columns = columns;
	}
}
