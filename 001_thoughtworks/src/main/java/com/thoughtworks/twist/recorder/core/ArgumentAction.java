/*
 * Wraps one recorded argument's text together with the rule for writing it into generated code:
 * quote(abc) renders "abc", and none(abc) renders abc unchanged. getArgument returns the raw text
 * whichever rule applies, and setArgument changes that text in place.
 */
package com.thoughtworks.twist.recorder.core;

import java.io.Serializable;

public abstract class ArgumentAction implements Serializable {
	private static final long serialVersionUID = 1L;
	private String argument;

	public static final class QuoteArgument extends ArgumentAction {
		private static final long serialVersionUID = 1L;

		public QuoteArgument(String argument) {
			super(argument);
		}

		@Override
		public String processArgument() {
			return new StringBuilder("\"").append(getArgument()).append("\"")
					.toString();
		}
	}

	private static final class DoNotProcessArgument extends ArgumentAction {
		private static final long serialVersionUID = 1L;

		public DoNotProcessArgument(String argument) {
			super(argument);
		}

		@Override
		public String processArgument() {
			return getArgument();
		}
	}

	/**
	 * Private, so the nested subclasses are the only classes that can extend this one.
	 */
	private ArgumentAction(String argument) {
		this.argument = argument;
	}

	public abstract String processArgument();

	public static ArgumentAction quote(String argument) {
		return new QuoteArgument(argument);
	}

	public String getArgument() {
		return argument;
	}

	public static ArgumentAction none(String argument) {
		return new DoNotProcessArgument(argument);
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}
}
