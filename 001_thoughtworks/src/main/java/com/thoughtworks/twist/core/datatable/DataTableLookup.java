package com.thoughtworks.twist.core.datatable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of one data-table row, by column name. A name the row lacks is its own value, as in
 * DefaultParameterLookup.
 */
public class DataTableLookup extends DefaultParameterLookup {

	private static final long serialVersionUID = 1L;
	private final Map<String, String> values;
	private final int row;

	private DataTableLookup(Map<String, String> values, int row) {
		this.values = values;
		this.row = row;
	}

	public static DataTableLookup emptyLookup() {
		// Row -1 marks no row, so this equals only other empty lookups with row -1.
		return new DataTableLookup(new LinkedHashMap<String, String>(), -1);
	}

	/**
	 * Names and values are paired by position; a name without a value is left out.
	 */
	public static DataTableLookup newInstance(List<String> names, List<String> values, int row) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Extra names or extra values are dropped: names [a, b] with values [1] give {a=1}.
		for (int i = 0; i < names.size() && i < values.size(); i++) {
			// A repeated name keeps its last value, in the position of its first occurrence.
			map.put(names.get(i), values.get(i));
		}
		return new DataTableLookup(map, row);
	}

	@Override
	public String valueFor(String paramName) {
		// Uses containsKey rather than a null check, so a name mapped to null gives null, not the
		// name.
		return values.containsKey(paramName) ? values.get(paramName) : paramName;
	}

	/**
	 * The first column holding the value; null when none does.
	 */
	@Override
	public String keyFor(Object value) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getValue().equals(value)) return entry.getKey();
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) return false;
		DataTableLookup other = (DataTableLookup) obj;
		return row == other.row && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return 31 * values.hashCode() + row;
	}
}
