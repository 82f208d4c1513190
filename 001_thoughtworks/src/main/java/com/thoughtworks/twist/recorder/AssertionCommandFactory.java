/*
 * Maps the name of a recorded assertion to an AssertCommand. That command gives the method to
 * call, the recorded arguments to pass to it, and the assertion text to produce in a target
 * Language. command scans a fixed static list in order and returns the first entry whose qualifies
 * matches, after storing the arguments in it. Names that match nothing get AssertCommand.NONE.
 * Each list entry is a single shared instance, so every call to command overwrites that object's
 * arguments.
 */
package com.thoughtworks.twist.recorder;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.recorder.core.AssertCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AssertionCommandFactory {
	public static final String ASSERT_TEXT_PRESENT = "assertTextPresent";
	public static final String ASSERT_WINDOW_TITLE = "assertWindowTitle";
	public static final String ASSERT_LOCATION_URL = "assertLocationURL";
	public static final String ASSERT_ELEMENT_PRESENT = "isElementPresent";
	/**
	 * These four constants are typed Object but hold strings, so qualifies still compares by
	 * string content through String.equals.
	 */
	public static final Object ASSERT_ELEMENT_VISIBLE = "isElementVisible";
	public static final Object ASSERT_ELEMENT_EDITABLE = "isElementEditable";
	public static final Object ASSERT_ELEMENT_VALUE = "assertElementValue";
	public static final Object ASSERT_ELEMENT_TEXT = "assertElementText";
	
	/**
	 * Filled once by the static block below with one instance per assertion type; each recognised
	 * name matches exactly one entry.
	 */
	private static List<AssertCommand> commands = new ArrayList<AssertCommand>();

	static {
		commands.add(new AssertTextPresentCommand());
		commands.add(new AssertWindowTitle());
		commands.add(new AssertLocationURL());
		
		commands.add(new AssertElementPresentCommand());
		commands.add(new AssertElementVisibleCommand());
		
		commands.add(new AssertElementEditableCommand());	
		commands.add(new AssertElementValueCommand());
		commands.add(new AssertElementTextCommand());
	}

	/**
	 * For example, command("assertElementValue", ["id=name", "Bob"]) returns the
	 * AssertElementValueCommand instance, whose methodCallArguments is ["id=name"] and whose
	 * assertion compares "\"Bob\"" with methodToAssert.
	 */
	public static AssertCommand command(final String recordedCommand,final List<String> arguments) {
		for (AssertCommand command : commands) {
			if (command.qualifies(recordedCommand)) {
				command.setArguments(arguments);
				return command;
			}
		}
		return AssertCommand.NONE;
	}

	public static abstract class AbstractAssertCommand implements AssertCommand {
		protected List<String> arguments;
		/**
		 * Keeps the list reference it is given; argument 0 is read by every subclass, and argument
		 * 1 by the value and text commands.
		 */
		public void setArguments(final List<String> arguments) {
			this.arguments = arguments;
		}
	}

	public static class AssertTextPresentCommand extends AbstractAssertCommand {
		private static final long serialVersionUID = -1629006091538186139L;
		public String methodCall() {
			return "isTextPresent";
		}

		public boolean qualifies(final String recordedCommand) {
			return ASSERT_TEXT_PRESENT.equals(recordedCommand);
		}

		public String assertion(final String methodToAssert,final Language language) {
			// Needs at least one argument; the text being checked appears in the failure message
			// of an assert-true.
			return language.assertTrueMethod("Text '" + arguments.get(0) + "' not present", methodToAssert);
		}
		/**
		 * The presence, visibility and editability checks pass all recorded arguments through to
		 * the called method.
		 */
		public List<String> methodCallArguments() {
			return arguments;
		}
	};
	
	public static class AssertElementPresentCommand extends AbstractAssertCommand {
		private static final long serialVersionUID = -5779263893604188204L;

		public String methodCall() {
			return "isElementPresent";
		}
		
		public boolean qualifies(final String recordedCommand) {
			return ASSERT_ELEMENT_PRESENT.equals(recordedCommand);
		}
		
		public String assertion(final String methodToAssert,final Language language) {
			return language.assertTrueMethod("Element with locator '" + arguments.get(0) + "' not present", methodToAssert);
		}
		
		public List<String> methodCallArguments() {
			return arguments;
		}
	};
	
	public static class AssertElementVisibleCommand extends AbstractAssertCommand {
		private static final long serialVersionUID = -5779263893604188204L;

		public String methodCall() {
			return "isVisible";
		}
		
		public boolean qualifies(final String recordedCommand) {
			return ASSERT_ELEMENT_VISIBLE.equals(recordedCommand);
		}
		
		public String assertion(final String methodToAssert,final Language language) {
			return language.assertTrueMethod("Element with locator '" + arguments.get(0) + "' is not visible", methodToAssert);
		}
		
		public List<String> methodCallArguments() {
			return arguments;
		}
	};
	
	public static class AssertElementEditableCommand extends AbstractAssertCommand {
		private static final long serialVersionUID = -5779263893604188204L;

		public String methodCall() {
			return "isEditable";
		}
		
		public boolean qualifies(final String recordedCommand) {
			return ASSERT_ELEMENT_EDITABLE.equals(recordedCommand);
		}
		
		public String assertion(final String methodToAssert,final Language language) {
			return language.assertTrueMethod("Element with locator '" + arguments.get(0) + "' is not editable", methodToAssert);
		}
		
		public List<String> methodCallArguments() {
			return arguments;
		}
	};
	
	public static class AssertElementValueCommand extends AbstractAssertCommand {
		private static final long serialVersionUID = 6196706471540441845L;
		
		public String methodCall() {
			return "getValue";
		}
		
		public boolean qualifies(final String recordedCommand) {
			return ASSERT_ELEMENT_VALUE.equals(recordedCommand);
		}
		
		public String assertion(final String methodToAssert,final Language language) {
			// Needs two arguments: argument 1 is wrapped in double quotes as the expected string
			// literal, and argument 0 is the locator passed to getValue.
			return language.assertEqualsMethod("\"" + arguments.get(1) + "\"", methodToAssert);
		}
		
		public List<String> methodCallArguments() {
			// Builds a fresh list holding only the locator, so the expected value is not passed to
			// the getter.
			List <String> argumentsNeeded = new ArrayList<String>();
			argumentsNeeded.add(arguments.get(0));
			return argumentsNeeded;
		}
	};
	
	public static class AssertElementTextCommand extends AbstractAssertCommand {
		private static final long serialVersionUID = 6196706471540441845L;
		
		public String methodCall() {
			return "getText";
		}
		
		public boolean qualifies(final String recordedCommand) {
			return ASSERT_ELEMENT_TEXT.equals(recordedCommand);
		}
		
		public String assertion(final String methodToAssert,final Language language) {
			return language.assertEqualsMethod("\"" + arguments.get(1) + "\"", methodToAssert);
		}
		
		public List<String> methodCallArguments() {
			List <String> argumentsNeeded = new ArrayList<String>();
			argumentsNeeded.add(arguments.get(0));
			return argumentsNeeded;
		}
	};

	public static class AssertWindowTitle extends AbstractAssertCommand {

		private static final long serialVersionUID = 1286061935211428093L;

		public boolean qualifies(final String recordedCommand) {
			return ASSERT_WINDOW_TITLE.equals(recordedCommand);
		}

		public String methodCall() {
			return "getTitle";
		}

		public String assertion(final String methodToAssert,final Language language) {
			// Only argument 0 is used, as the expected title in quotes; getTitle takes no
			// arguments, hence the empty list below.
			return language.assertEqualsMethod("\"" + arguments.get(0) + "\"", methodToAssert);
		}
		public List<String> methodCallArguments() {
			return new ArrayList<String>();
		}
	};

	public static class AssertLocationURL extends AbstractAssertCommand {
		private static final long serialVersionUID = -722898143756566163L;

		public boolean qualifies(final String recordedCommand) {
			return ASSERT_LOCATION_URL.equals(recordedCommand);
		}

		public String methodCall() {
			return "getLocation";
		}

		public String assertion(final String methodToAssert,final Language language) {
			// Same shape as AssertWindowTitle: argument 0 is the expected location, and no call
			// arguments are passed.
			return language.assertEqualsMethod("\"" + arguments.get(0) + "\"", methodToAssert);
		}
		
		public List<String> methodCallArguments() {
			return new ArrayList<String>();
		}
	};
}
