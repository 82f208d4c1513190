/*
 * Reads a CSV source into parameter rows, all inside the constructor. The first non-empty line
 * holds the header names. Each later non-empty line becomes a DefaultParameterValues that maps the
 * header names to cells by position. The iterator is a read-only view over these rows.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.CSVParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSVParameterDataProvider implements ParameterDataProvider {

	private CSVParser parser;
	/**
	 * Filled once during construction; rows keep file order.
	 */
	List<ParameterValues> parameterData = new ArrayList<ParameterValues>();

	public CSVParameterDataProvider(Reader reader) {
		this.parser = new CSVParser(reader);
		initializeParametersMap();
	}

	private void initializeParametersMap() {
		try {
			List<String> firstLine = initializeAttributeHeader();
			// Empty input, with no header line, yields a provider with no rows.
			if (firstLine == null) { return; }
			populateActualParameterValues(firstLine);
		} catch (IOException e) {
			// IO failures are rewrapped unchecked, so the constructor declares no checked
			// exception.
			throw new RuntimeException(e);
		}
	}

	private List<String> initializeAttributeHeader() throws IOException {
		return parser.nextNonEmptyLine();
	}

	private void populateActualParameterValues(List<String> firstLine) throws IOException {
		List<String> csvLine = null;
		while ((csvLine = parser.nextNonEmptyLine()) != null) {
			Map<String, String> parameterNameToValue = new HashMap<String, String>();
			int index = 0;
			for (String parameter : csvLine) {
				// A cell beyond the header count throws IndexOutOfBoundsException out of the
				// constructor. A short row leaves later names unmapped, so lookups for them return
				// the name itself. With duplicate header names, the later column wins.
				parameterNameToValue.put(firstLine.get(index++), parameter);
			}
			parameterData.add(new DefaultParameterValues(parameterNameToValue));
		}
	}

	public Iterator<ParameterValues> iterator() {
		final Iterator<ParameterValues> parameterDataIterator = parameterData.iterator();
		return new Iterator<ParameterValues>() {
			public boolean hasNext() { return parameterDataIterator.hasNext(); }
			public ParameterValues next() { return parameterDataIterator.next(); }
			// Rows cannot be removed through this iterator.
			public void remove() { throw new UnsupportedOperationException("Cannot remove data obtained from the CSV file."); }
		};
	}
}
