package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to identify and generate assertion statements
 */
public interface AssertCommand extends Serializable {
	/**
	 * Fallback that accepts every command and returns empty strings and an empty argument list.
	 */
	public static AssertCommand NONE = new AssertCommand() {
		private static final long serialVersionUID = 5401022446679094399L;

		// Always true, so this command qualifies for any recorded command.
		public boolean qualifies(String recordedCommand) {
			return true;
		}

		public String methodCall() {
			return "";
		}

		public String assertion(String methodToAssert, Language language) {
			return "";
		}

		public List<String> methodCallArguments() {
			return new ArrayList<String>();
		}

		public void setArguments(List<String> arguments) {

		}
	};

	String methodCall();

	/**
	 * 
	 * @param recordedCommand
	 *            represent the command captured and recorded in Twist
	 * @return true if AssertCommand should process this command as an assertion
	 */
	boolean qualifies(String recordedCommand);

	/**
	 * Receives the call to assert, with its trailing semicolon already removed by the caller.
	 */
	String assertion(String methodToAssert, Language language);

	List<String> methodCallArguments();

	void setArguments(List<String> arguments);
}
