/*
 * Decorates another test listener so that each error report carries the line it happened on.
 * lineStart records the line number before passing the call on. Each error-type callback then runs
 * its ErrorInfo through stamp, which fills in that number only when none is set, and forwards it.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.LineContent;

/**
 * Stamps the number of the line being run onto each error, failure and missing method that has
 * no line yet, then passes the call on.
 */
public class LineNumberAwareTestListener extends DecoratingTestListener {
	/**
	 * This is -1 until the first lineStart, so an error reported before any line has started is
	 * stamped with -1.
	 */
	private int currentLine = -1;

	public LineNumberAwareTestListener(TestListener decorated) {
		super(decorated);
	}

	@Override
	public void lineStart(int number, LineContent lineContent) {
		currentLine = number;
		super.lineStart(number, lineContent);
	}

	@Override
	public void error(String text, ErrorInfo info) {
		super.error(text, stamp(info));
	}

	@Override
	public void fail(String text, ErrorInfo info) {
		super.fail(text, stamp(info));
	}

	@Override
	public void verificationFailed(String message, ErrorInfo info) {
		super.verificationFailed(message, stamp(info));
	}

	@Override
	public void errorInExecution(String message, ErrorInfo info) {
		super.errorInExecution(message, stamp(info));
	}

	@Override
	public void methodNotFound(MethodInstance method, ErrorInfo error) {
		decorated.methodNotFound(method, stamp(error));
	}

	private ErrorInfo stamp(ErrorInfo info) {
		// A null info is passed on as is, and an info that already has a line number keeps it.
		if (info != null && !info.isLineNumberSet()) {
			info.setLineNo(currentLine);
		}
		return info;
	}
}
