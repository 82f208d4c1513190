/*
 * Pairs an ErrorInfo with a message; the line number and stack trace are read from the ErrorInfo.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.execution.ErrorInfo;

class Problem {

	private ErrorInfo info;
	private String message;

	Problem(ErrorInfo info, String message) {
		this.info = info;
		this.message = message;
	}

	int lineNo() {
		return info.getLineNo();
	}
	
	public String[] getStackTraceElements(){
		return info.getStackTraceElements();
	}

	public ErrorInfo errorInfo() {
		return info;
	}
}
