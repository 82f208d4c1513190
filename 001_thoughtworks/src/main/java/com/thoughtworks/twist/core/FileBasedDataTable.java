/*
 * Reads and writes the data table stored next to a scenario file, named after the scenario with
 * ".scn." and the table extension. The first line gives the column names and each later line a
 * row. A line is split as CSV only when it contains a comma.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrTokenizer;

public class FileBasedDataTable {

	private String fullPath;

	public FileBasedDataTable(String fullPath) {
		this.fullPath = fullPath;
	}

	public FileBasedDataTable(File file) {
		this(file.getAbsolutePath());
	}

	public DataTable getDataTable() {
		File datafile = dataFile();
		boolean hasTableData = datafile.exists();
		// A missing file gives DataTable.NONE instead of an error.
		if (!hasTableData) {
			return DataTable.NONE;
		}

		try {
			String[] lines = FileUtils.readLines(datafile);
			DataTable dataTable = new DataTable(columns(lines[0]));
			for (int i = 1; i < lines.length; i++) {
				// Blank lines are skipped unless the table has at most one column; in that case a
				// blank line is kept as a row.
				if (!StringUtils.isBlank(lines[i]) || dataTable.parameterNames().size() <= 1) {
					dataTable.addRow(Arrays.asList(tokenize(lines[i])));
				}
			}

			return dataTable;
		} catch (IOException e) {
			// I/O failures come out as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}

	}

	private String[] tokenize(String token) {
		if (token.contains(",")) {
			return StrTokenizer.getCSVInstance(token).getTokenArray();
		} else {
			return new String[] { token };
		}
	}

	public void persist(DataTable dataTable) {
		dataTable.persist(dataFile());
	}

	private File dataFile() {
		String scenarioDir = new File(fullPath).getParent();
		// Example: for /s/login.scn the simple name is login, so the file is /s/login.scn.
		// followed by the table extension.
		return new File(scenarioDir, simpleName() + ".scn." + DataTable.EXTENSION);
	}

	private String[] columns(String line) {
		return tokenize(line);
	}

	private String simpleName() {
		String name = new File(fullPath).getName();
		return name.replace(".scn", "");
	}

	public void delete() {
		if (dataFile().exists()) {
			dataFile().delete();
		}
	}

}
