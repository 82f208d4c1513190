/*
 * Records one failure seen during execution: a message, the full and filtered stack trace text
 * taken from a Throwable, the scenario line and table row where it happened, its creation time and
 * an optional screenshot. Two errors are equal when their message, table row and line all match,
 * but compareTo orders them by table row alone, so sorting groups errors by row. merge folds
 * another error's message into this one. Screenshots are taken only while the static
 * CAPTURE_SCREENSHOT switch is on, and are written only if one was actually captured.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.execution.report.Screenshot;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.awt.Robot;
import java.io.File;
import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class ErrorInfo implements Serializable, Comparable<ErrorInfo> {
	/**
	 * -1 marks "no line"; isLineNumberSet and toString test against it, and hasExecuted compares
	 * with it as a plain number.
	 */
	private static final int LINE_NOT_SET = -1;
	private static final int ROW_INDEX_NOT_SET = -1;
	/**
	 * CRLF is tried before a lone CR or LF, so "a\r\nb" splits into two lines rather than three
	 * with an empty one in the middle.
	 */
	private static final String EOL = "(\r\n|\r|\n)";
	private String message;
	private final String stackTrace;
	private static final long serialVersionUID = -7799068092456651235L;
	/**
	 * A global switch shared by every instance; when false, captureScreenshot returns without
	 * touching the screenshot field.
	 */
	static public boolean CAPTURE_SCREENSHOT = true;
	private final String filteredStackTrace;
	private final String exceptionMessage;
	private int lineNo = LINE_NOT_SET;
	private int tableRowIndex = ROW_INDEX_NOT_SET;
	@SuppressWarnings("unused")
	private final int BEFORE = -1;
	private final int EQUAL = 0;
	@SuppressWarnings("unused")
	private final int AFTER = 1;
	/**
	 * Set at construction; the copy constructor takes a fresh time instead of copying it.
	 */
	private final long currentTimeMilliseconds;
	private Screenshot screenshot;
	protected boolean isVerificationFailure = false;
	private boolean isUnhandledError;

	/**
	 * With no Throwable, both traces and exceptionMessage are empty strings, so
	 * getStackTraceElements returns one empty element.
	 */
	public ErrorInfo(String message) {
		this.message = message;
		stackTrace = "";
		filteredStackTrace = "";
		exceptionMessage = "";
		lineNo = LINE_NOT_SET;
		currentTimeMilliseconds = System.currentTimeMillis();
	}

	/**
	 * The throwable's own message becomes the message and the line stays unset; a null throwable
	 * fails at getMessage before the check in the delegated constructor runs.
	 */
	public ErrorInfo(Throwable throwable) {
		this(throwable.getMessage(), throwable, -1);
	}

	public ErrorInfo(String message, Throwable throwable, int lineNo) {
		if (throwable == null) {
			throw new IllegalArgumentException("Throwable parameter is mandatory");
		}
		
		// The filter supplies both the full and the filtered trace, while exceptionMessage uses
		// toString, which gives the class name plus the message.
		final StacktraceFilter filter = new StacktraceFilter(throwable);
		this.message = message;
		stackTrace = filter.stackTrace();
		filteredStackTrace = filter.filteredStackTrace();
		exceptionMessage = throwable.toString();
		this.lineNo = lineNo;
		currentTimeMilliseconds = System.currentTimeMillis();
	}

	public ErrorInfo(String message, Throwable throwable) {
		this(message, throwable, -1);
	}

	/**
	 * Copies the message, traces, line and screenshot; the table row and both flags start at their
	 * defaults, and the timestamp is new.
	 */
	public ErrorInfo(ErrorInfo info) {
		message = info.message;
		stackTrace = info.stackTrace;
		filteredStackTrace = info.filteredStackTrace;
		exceptionMessage = info.exceptionMessage;
		lineNo = info.lineNo;
		screenshot = info.screenshot;
		currentTimeMilliseconds = System.currentTimeMillis();
	}

	public String message() {
		return message;
	}

	public String getFilteredStackTrace() {
		return filteredStackTrace;
	}
	
	public String getStackTrace() {
		return stackTrace;
	}

	/**
	 * Falls back to exceptionMessage when the filtered trace is null or empty; for example, a
	 * filtered trace of "a\r\nb" gives ["a", "b"].
	 */
	public String[] getStackTraceElements() {
		String stacktrace = filteredStackTrace;
		if (StringUtils.isEmpty(stacktrace)) {
			stacktrace = exceptionMessage;
		}
		return stacktrace.split(EOL);
	}

	/**
	 * Replaces any earlier screenshot with one taken through the given Robot.
	 */
	public void captureScreenshot(Robot robot) {
		if (!CAPTURE_SCREENSHOT) {
			return;
		}
		screenshot = new ScreenshotFactory().captureScreenshot(robot);
	}

	public void setTableRowIndex(int rowIndex) {
		this.tableRowIndex = rowIndex;
	}

	/**
	 * Only the message changes; "x" merged with "y" becomes "x\ny", and a null message here yields
	 * text starting with "null".
	 */
	public void merge(ErrorInfo other) {
		String message = this.message;
		this.message = message + "\n" + other.message;
	}

	public void markAsVerificationFailure() {
		isVerificationFailure = true;
	}

	/**
	 * lineNo is left out of the hash, yet errors that are equal still hash alike, because equals
	 * also requires the same message and row.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + tableRowIndex;
		return result;
	}

	/**
	 * Requires the exact same class, and then a null-aware message match, the same table row and
	 * the same line.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		final ErrorInfo other = (ErrorInfo) obj;
		
		if (message == null) {
			if (other.message != null) {
				return false;
			}
			
			if ((tableRowIndex == other.tableRowIndex) && (lineNo == other.lineNo)) {
				return true;
			} 
			return false;
		}

		if (message.equals(other.message) && tableRowIndex == other.tableRowIndex && lineNo == other.lineNo) {
			return true;
		}
		return false;
	}

	public String exceptionMessage() {
		return exceptionMessage;
	}

	public String toString() {
		return new StringBuilder("ErrorInfo: ").append(exceptionMessage()).append(!isLineNumberSet() ? "" : " at line " + lineNo).toString();
	}

	public boolean isLineNumberSet() {
		if (this.lineNo != LINE_NOT_SET) {
			return true;
		}
		return false;
	}

	public boolean isRowIndexSet() {
		if (this.tableRowIndex != ROW_INDEX_NOT_SET) {
			return true;
		}
		return false;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public int getLineNo() {
		return lineNo;
	}

	public int getTableRowIndex() {
		return tableRowIndex;
	}

	public boolean errorAt(int line) {
		if (lineNo == line) {
			return true;
		}
		return false;
	}

	/**
	 * True for every line at or before the error line; while the line is unset (-1), only lines of
	 * -1 or less count.
	 */
	public boolean hasExecuted(int line) {
		if (line <= lineNo) {
			return true;
		}
		return false;
	}

	public ErrorInfo getErrorAt(int index) {
		return null;
	}

	/**
	 * Table row alone decides the order: an unset row (-1) sorts before row 0, and errors on the
	 * same row compare as 0 even if their lines differ.
	 */
	public int compareTo(ErrorInfo other) {

		if (tableRowIndex > other.tableRowIndex) {
			return AFTER;
		} else if (tableRowIndex < other.tableRowIndex) {
			return BEFORE;
		}
		return EQUAL;
	}

	public long currentTimeMilliseconds() {
		return currentTimeMilliseconds;
	}
	
	public boolean hasScreenshot() {
		if (screenshot != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * Does nothing when no screenshot was captured.
	 */
	public void writeScreenShot(File screenshotDirectory, ScenarioExecutionInfo scenarioExecutionInfo) {
		if (!hasScreenshot()) {
			return;
		}
		
		screenshot.write(screenshotDirectory, scenarioExecutionInfo);
	}


	public boolean isVerificationFailure() {
		return isVerificationFailure;
	}

	public void markAsUnhandledError() {
		this.isUnhandledError = true;
	}
	
	public boolean isUnhandledError() {
		return isUnhandledError;
	}
}
