/*
 * Bold markup attribute marked by "*". The private constructor means instances come only from
 * start and end, which choose the processing strategy.
 */
package com.thoughtworks.twist.core;

public class Bold extends AbstractAttribute {
	private static final long serialVersionUID = 5253569748089335269L;
	private static final String BOLD_MARKUP = "*";

	private Bold(ProcessingStrategy startProcessingStrategy) {
		super(Bold.BOLD_MARKUP, startProcessingStrategy);
	}

	public static Bold start() {
		return new Bold(START_ATTRIBUTE);
	}

	public static Bold end() {
		return new Bold(END_ATTRIBUTE);
	}
}
