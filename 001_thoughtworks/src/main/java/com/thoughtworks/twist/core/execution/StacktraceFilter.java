package com.thoughtworks.twist.core.execution;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Renders a throwable's stack trace as text, in full and filtered: the filtered trace drops the
 * frames of the reflection, OGNL and JUnit machinery that calls into fixture code, so what remains
 * is the fixture's own code and where it was called from.
 */
public class StacktraceFilter {
	/**
	 * Matched as prefixes of the frame text after "at ", so "ognl." covers every OGNL package.
	 */
	private static final String[] FILTERED_PREFIXES = { "java.lang.reflect.", "jdk.internal.reflect.", "sun.reflect.",
			"ognl.", "junit.framework.", "org.junit." };

	private final Throwable throwable;

	public StacktraceFilter(Throwable throwable) {
		this.throwable = throwable;
	}

	public String stackTrace() {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	/**
	 * Every "at ..." line of a filtered frame is left out; the exception lines, "Caused by" lines
	 * and the frames of other code stay as printed.
	 */
	public String filteredStackTrace() {
		StringBuilder filtered = new StringBuilder();
		// Splits on any of the three line endings; every output line ends in "\n".
		for (String line : stackTrace().split("\r\n|\r|\n")) {
			// Trimmed because printStackTrace indents frames with a tab. "... N more" lines do not
			// start with "at ", so they are kept.
			if (!isFiltered(line.trim())) {
				filtered.append(line).append('\n');
			}
		}
		return filtered.toString();
	}

	private boolean isFiltered(String line) {
		if (!line.startsWith("at ")) {
			return false;
		}
		String frame = line.substring("at ".length());
		for (String prefix : FILTERED_PREFIXES) {
			if (frame.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
