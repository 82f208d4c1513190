/*
 * A fragment holding a fixture name. Equality, hashing, prefix matching and completion all use the
 * trimmed text, so surrounding whitespace never makes two fixtures differ. A Language turns it
 * into a class name, either after parsing the text with CommentParser or from the raw text. It can
 * also run a fragment's method with itself as the only fixture.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.binding.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.CommentParser;

import java.util.ArrayList;
import java.util.Collection;

public class Fixture extends AbstractFragment {
	private static final long serialVersionUID = 8244346788276678391L;

	public Fixture(String fixtureName) {
		super(fixtureName);
	}

	public void traverse(int offset, ElementProcessor processor) {
	}

	public String text() {
		return text + next.text();
	}

	@Override
	public String markupText() {
		return text + next.markupText();
	}

	@Override
	public String transform(TextOperation operation) {
		return next.transform(operation);
	}

	public void showCompletionOptions(Scenarios scenarios, int columnNumber, ContentAssistAction action) {
		// Candidates come from the scenarios' unique fixtures whose names start with this one's
		// name.
		Collection<Fixture> allFixtures = scenarios.allUniqueFixturesWhichMatch(this);
		for (Fixture fixture : allFixtures) {
			// An equal fixture is skipped, so the current name is never offered as a completion of
			// itself.
			if (!equals(fixture)) {
				action.addFixture(fixture, this);
			}
		}
	}

	public boolean matches(Fixture fixtureMetaData2) {
		// A prefix test on trimmed names: "Login page" matches "Login", but "Login" does not match
		// "Login page".
		return this.fixtureName().startsWith(fixtureMetaData2.fixtureName());
	}

	public String fixtureName() {
		// Trimming here makes " Login " and "Login" the same fixture for equals, hashCode and
		// matches.
		return text.trim();
	}

	@Override
	protected int markupStringLength() {
		return 0;
	}

	public String toClassNameIn(Language language) {
		// The text is parsed into a fragment chain first, so the language builds the class name
		// from parsed fragments rather than the raw string.
		Fragment fixtureClass = new CommentParser().parse(text);
		return language.toClassName(fixtureClass);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass is compared instead of using instanceof, so a subclass instance never equals a
		// plain Fixture with the same name.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Fixture that = (Fixture) o;

		return fixtureName().equals(that.fixtureName());
	}

	@Override
	public int hashCode() {
		// Based only on the trimmed name, which keeps it consistent with equals.
		return 31 * fixtureName().hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + fixtureName();
	}

	public boolean isEmpty() {
		// True for text that is empty or only whitespace.
		return "".equals(text.trim());
	}

	public String fragmentMarkupText() {
		return this.text;
	}

	public void executeWithInPreconditionsContext(Language language, Fragment currentFragment, Line line, final TestListener listener) {
		// Every Parameter in the fragment is passed, along with a one-element fixture list that
		// holds only this fixture.
		java.util.List<Parameter> parameters = currentFragment.collect(Parameter.class);
		java.util.List<Fixture> fixtures = new ArrayList<Fixture>();
		fixtures.add(this);

		language.execute(MethodInstance.create(currentFragment.text(), language.toMethodName(currentFragment), parameters), line, fixtures, listener);
	}

	@Override
	public void open(NavigateToAction navigateToAction, Language language, int offsetInLine, Fixtures fixtures) {
		// Unlike toClassNameIn, the untrimmed text is passed straight to the language without
		// parsing.
		navigateToAction.openClass(new SimpleNameClassReference(language.toClassName(this.text)));
	}

	@Override
	public Object clone() {
		// The copy keeps only the trimmed name, so any surrounding whitespace in the text is lost.
		return new Fixture(new String(this.fixtureName()));
	}
}
