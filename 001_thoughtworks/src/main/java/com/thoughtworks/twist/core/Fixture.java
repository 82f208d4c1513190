/*
 * Represents a fixture named by a piece of scenario text and maps that name to a class name for a
 * language. Equality and hashing use a lowercased, space-collapsed form of the trimmed name.
 * matches compares by prefix, while sameAs and belongsTo compare the class names the language
 * derives. A fixture can also run a step in its own context through the runtime and open its class
 * for navigation.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.VisibleFragment;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.utils.CollectionsUtils;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Fixture extends VisibleFragment {

	private static final long serialVersionUID = 8244346788276678391L;
	/**
	 * Fixture with an empty name; isEmpty is true for it.
	 */
	public static final Fixture NULL_FIXTURE = new Fixture("");

	public Fixture(String fixtureName) {
		super(fixtureName);
	}

	/**
	 * Case-sensitive prefix test on trimmed names: "Login page" matches "Login" but not "login".
	 */
	public boolean matches(Fixture fixture) {
		return fixtureName().startsWith(fixture.fixtureName());
	}

	public String fixtureName() {
		return text.trim();
	}

	public String toClassNameIn(Language language) {
		Sentence sentence = new CommentParser().parse(text);
		return language.toClassName(sentence);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;

		Fixture other = (Fixture) o;

		return sanitizedName().equals(other.sanitizedName());

	}

	/**
	 * Example: "  Login   Page " trims to "Login   Page", collapses to "Login Page", then
	 * lowercases to "login page". Only space characters are collapsed.
	 */
	String sanitizedName() {
		return fixtureName().replaceAll(" +", " ").toLowerCase();
	}

	@Override
	public int hashCode() {
		// Built from the same sanitized name as equals, so equal fixtures share a hash code.
		return 31 * sanitizedName().hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + fixtureName();
	}

	public boolean isEmpty() {
		return "".equals(text.trim());
	}

	public String fragmentMarkupText() {
		return text;
	}

	public void executeWithInPreconditionsContext(RuntimeLanguage runtime, Sentence fragment, Sentence line,
			TestListener testListener) {
		List<Parameter> parameters = fragment.collect(Parameter.class);
		List<Fixture> fixtures = new ArrayList<Fixture>();
		fixtures.add(this);
		// Runs the fragment as a method whose name the language derives, with the fragment's
		// parameters, passing only this fixture and a depth of 0.
		runtime.execute(MethodInstance.create(fragment.text(), runtime.language().toMethodName(fragment), parameters),
				line, fixtures, testListener, 0);
	}

	@Override
	public void open(LineAction navigateToAction, Language language, int caret, Fixtures fixtures) {
		navigateToAction.forClass(new SimpleNameClassReference(language.toClassName(text)));
	}

	public Fixture makeCopy() {
		return new Fixture(new String(fixtureName()));
	}

	public static String asFixtureLine(Set<Fixture> fixtures) {
		Collection<String> fixtureNames = CollectionsUtils.map(fixtures, new FixtureToStringTransform());
		return StringUtils.join(fixtureNames, ", ");
	}

	public int leadingSpaceLength() {
		int leadingSpaceCount = 0;
		// Counts Unicode space characters up to the first other character; text made only of
		// spaces returns its full length.
		for (char c : text.toCharArray()) {
			if (Character.isSpaceChar(c)) {
				leadingSpaceCount++;
			} else {
				break;
			}

		}
		return leadingSpaceCount;
	}

	public String toSimpleClassName(Language language) {
		// Names containing a dot are taken as qualified and cut to the text after the last dot;
		// other names go through the language's class-name conversion.
		return fixtureName().contains(".") ? simpleName() : toClassNameIn(language);
	}

	private String simpleName() {
		int indexOfdot = fixtureName().lastIndexOf(".");
		return fixtureName().substring(indexOfdot + 1, fixtureName().length());
	}

	public boolean belongsTo(List<String> fixtureClasses, Language language) {
		String fixtureName = toClassNameIn(language);
		return fixtureClasses.contains(fixtureName);
	}

	public boolean sameAs(Fixture otherFixture, Language language) {
		return toClassNameIn(language).equals(otherFixture.toClassNameIn(language));
	}
}
