package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.line.Line;

import java.util.List;

/**
 * The whole lines that a stretch of a scenario's text touches, in order.
 */
public class LinesInRange {

	private final List<Line> lines;

	public LinesInRange(List<Line> lines) {
		// The list is kept as given, not copied, so later changes to it show here.
		this.lines = lines;
	}

	public List<Line> getLines() {
		return lines;
	}
}
