/*
 * Holds a line as an ordered list of fragments and derives two renderings from it, the visible
 * text and the markup text, each built by concatenating fragment texts and cached until invalidate
 * clears it. Offset conversion walks the fragments in order, subtracting each fragment's length in
 * one coordinate while adding its length in the other, so visual and markup positions map onto
 * each other. Editing methods replace fragments in place by index or by reference and clear the
 * caches; parameter rewrites replace a parameter together with both neighbouring delimiters.
 * Fragments that implement InvalidatingFragment are registered with this sentence as a Cachable.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.AngledBracket;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.EndQuote;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.InvalidatingFragment;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.StartQuote;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Sentence implements Line, Cachable {
	private static final long serialVersionUID = -8670124481163987645L;

	/**
	 * offsetTill compares against this so that a fragment equal to an empty-named Fixture yields
	 * offset 0 without searching the list.
	 */
	private static final Fixture EMPTY_FRAGMENT = new Fixture("");

	/**
	 * Order is significant: text, offset and index methods all read the fragments front to back.
	 */
	List<Fragment> fragments = new ArrayList<>();

	/**
	 * Null means stale; rebuilt lazily by text() and reset by invalidate().
	 */
	private String cachedVisualText = null;

	private String cachedMarkupText = null;

	/**
	 * The initial fragment is added without registerCachable, unlike fragments added through then.
	 */
	public Sentence(Fragment initial) {
		this.fragments.add(initial);
	}

	/**
	 * Used by filter to start from an empty fragment list.
	 */
	private Sentence() {
	}

	public Sentence then(Fragment next) {
		this.fragments.add(next);
		registerCachable(next);

		return this;
	}

	private void registerCachable(Fragment next) {
		if (next instanceof InvalidatingFragment) {
			InvalidatingFragment parameter = (InvalidatingFragment) next;
			parameter.registerCachable(this);
		}
	}

	/**
	 * Concatenates each fragment's visible text once; later calls return the cached string until
	 * invalidate runs.
	 */
	public String text() {
		if (this.cachedVisualText == null) {
			String text = "";
			for (Fragment fragment : this.fragments) {
				text = text + fragment.visibleText();
			}
			this.cachedVisualText = text;
		}

		return this.cachedVisualText;
	}

	/**
	 * Keeps sentence order and also matches subclasses of the given type, which is why the
	 * unchecked cast to T holds.
	 */
	public <T extends Fragment> List<T> collect(Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Fragment fragment : this.fragments) {
			if (type.isAssignableFrom(fragment.getClass())) {
				list.add((T) fragment);
			}
		}
		return list;
	}

	@Override
	public int length() {
		return text().length();
	}

	/**
	 * Only Word fragments contribute, so parameters, quotes and brackets are dropped; each word is
	 * transformed on its own before concatenation.
	 */
	@Override
	public String transform(TextOperation operation) {
		String text = "";
		for (Fragment fragment : collect(Word.class)) {
			text = text + operation.transform(fragment.visibleText());
		}
		return text;
	}

	public String transformMarkup(TextOperation operation) {
		String text = "";
		for (Fragment fragment : this.fragments) {
			text = text + operation.transform(fragment.markupText());
		}
		return text;
	}

	/**
	 * Builds a new sentence of the same fragment objects minus those of the type or its subtypes;
	 * then also registers invalidating fragments with the new sentence.
	 */
	public <T extends Fragment> Sentence filter(Class<T> type) {
		Sentence sentence = new Sentence();
		for (Fragment fragment : this.fragments) {
			if (!type.isAssignableFrom(fragment.getClass())) {
				sentence.then(fragment);
			}
		}

		return sentence;
	}

	public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime,
			ValidationModel validationModel) {
	}

	public int markupLength() {
		return markupText().length();
	}

	public String markupText() {
		if (this.cachedMarkupText == null) {
			String text = "";
			for (Fragment fragment : this.fragments) {
				text = text + fragment.markupText();
			}
			this.cachedMarkupText = text;
		}

		return this.cachedMarkupText;
	}

	public void open(NavigateToAction navigateToAction, RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
	}

	public void rename(@SuppressWarnings("unused") int actualOffset, int originalActualOffset,
			@SuppressWarnings("unused") RenameAction renameAction, @SuppressWarnings("unused") Language language,
			@SuppressWarnings("unused") RephrasedSentence parameters) {

	}

	public void showCompletionOptions(@SuppressWarnings("unused") Scenarios scenarios,
			@SuppressWarnings("unused") ContentAssistAction action, @SuppressWarnings("unused") Fixtures fixtures,
			@SuppressWarnings("unused") ValidationModel validationModel,
			@SuppressWarnings("unused") VisualOffset visualOffset) {

	}

	/**
	 * Each fragment receives its starting visible offset, e.g. from offsetAtLine 10 with visible
	 * lengths 4 and 3 the fragments start at 10 and 14.
	 */
	@Override
	public void traverse(int offsetAtLine, ElementProcessor processor) {
		int currentOffset = offsetAtLine;
		for (Fragment fragment : this.fragments) {
			fragment.traverse(currentOffset, processor);
			currentOffset += fragment.visibleLength();
		}
	}

	/**
	 * Equality depends only on the fragment lists in order; cached texts are ignored and a
	 * subclass instance never equals a Sentence.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}

		Sentence other = (Sentence) obj;
		return this.fragments.equals(other.fragments);
	}

	@Override
	public int hashCode() {
		return this.fragments.hashCode();
	}

	@Override
	public String toString() {
		return "Sentence: " + this.fragments.toString();
	}

	/**
	 * Maps a visible offset to a markup offset: a skipped fragment with visible length 4 and
	 * markup length 6 adds 6 to the sum and leaves visual offset 5 as 1 for the next fragment. If
	 * no fragment contains it, the total markup length is returned.
	 */
	public int actualOffset(int visualOffset) {
		int actualSum = 0;
		int visualOffsetRelativeToFragmentStart = visualOffset;
		for (Fragment fragment : this.fragments) {
			if (fragment.containsVisual(visualOffsetRelativeToFragmentStart)) {
				actualSum += fragment.toActualOffset(visualOffsetRelativeToFragmentStart);
				break;
			}
			actualSum += fragment.markupLength();
			visualOffsetRelativeToFragmentStart -= fragment.visibleLength();
		}
		return actualSum;
	}

	/**
	 * Mirror of actualOffset: skipped fragments add their visible length and consume their markup
	 * length. If none contains the offset, the total visible length is returned.
	 */
	public final int visualOffset(int actualOffset) {
		int visualSum = 0;
		int actualRelativeToFragmentStart = actualOffset;
		for (Fragment fragment : this.fragments) {
			if (fragmentContainsActualOffset(fragment, actualRelativeToFragmentStart)) {
				visualSum += fragment.toVisualOffset(actualRelativeToFragmentStart);
				break;
			}
			visualSum += fragment.visibleLength();
			actualRelativeToFragmentStart -= fragment.markupLength();
		}
		return visualSum;
	}

	/**
	 * Inclusive at the end, so with a first fragment of markup length 4, actual offset 4 maps
	 * inside that fragment rather than to the start of the next.
	 */
	private boolean fragmentContainsActualOffset(Fragment fragment, int actualRelativeToFragmentStart) {
		if (actualRelativeToFragmentStart <= fragment.markupLength()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the markup offset of the first fragment equal (not identical) to the argument;
	 * throws RuntimeException when none matches.
	 */
	public int offsetTill(Fragment theFragment) {
		if (EMPTY_FRAGMENT.equals(theFragment)) {
			return 0;
		}
		int offset = 0;
		for (Fragment fragment : this.fragments) {
			if (theFragment.equals(fragment)) {
				return offset;
			}
			offset += fragment.markupLength();
		}
		throw new RuntimeException("Unable to compute offset");
	}

	public String implementableText(@SuppressWarnings("unused") int offset) {
		return "";
	}

	public <T extends Fragment> List<String> collectText(Class<T> type) {
		List<T> fragments = collect(type);
		List<String> textList = new ArrayList<>(fragments.size());
		for (Fragment f : fragments) {
			textList.add(f.visibleText());
		}

		return textList;
	}

	/**
	 * from is located by identity; if it is absent, the index is -1 and set throws
	 * IndexOutOfBoundsException.
	 */
	public void update(Fragment from, Fragment to) {
		this.fragments.set(indexOf(from), to);
		invalidate();
	}

	private void convertLastStartQuoteToWord() {
		convertQuote(StartQuote.class);
	}

	/**
	 * Takes the last quote of the class; handleUnmatchedQuote calls this only for the kind with
	 * the larger count, so the list holds at least one.
	 */
	private void convertQuote(Class quoteClass) {
		List<Fragment> quotes = collect(quoteClass);
		Fragment quoteToConvert = quotes.get(quotes.size() - 1);

		convertQuoteToWord(quoteToConvert);
	}

	private void convertLastEndQuoteToWord() {
		convertQuote(EndQuote.class);
	}

	/**
	 * lastIndexOf uses equals, so the last equal fragment is replaced; the new Word keeps the
	 * quote's markup so the character stays as plain text.
	 */
	private void convertQuoteToWord(Fragment quoteToConvert) {
		this.fragments.set(this.fragments.lastIndexOf(quoteToConvert), new Word(quoteToConvert.markupText()));
		invalidate();
	}

	/**
	 * Converts only one quote per call: with 3 start quotes and 1 end quote, the last start quote
	 * becomes a Word, leaving 2 against 1.
	 */
	public void handleUnmatchedQuote() {
		int startQuoteCount = collect(StartQuote.class).size();
		int endQuoteCount = collect(EndQuote.class).size();

		if (startQuoteCount == endQuoteCount) {
			return;
		}

		if (startQuoteCount > endQuoteCount) {
			convertLastStartQuoteToWord();
		} else {
			convertLastEndQuoteToWord();
		}
	}

	/**
	 * Locates old with List.indexOf, which uses equals, unlike indexOf(Fragment), which compares
	 * identity.
	 */
	public void swap(Fragment old, Fragment newFragment) {
		int index = this.fragments.indexOf(old);

		swap(index, newFragment);

		registerCachable(newFragment);
		invalidate();
	}

	public void invalidate() {
		this.cachedVisualText = null;
		this.cachedMarkupText = null;
	}

	public void swap(int index, Fragment newFragment) {
		this.fragments.set(index, newFragment);
		registerCachable(newFragment);
		invalidate();
	}

	/**
	 * Compares by identity, so an equal but different fragment gives -1.
	 */
	public int indexOf(Fragment fragmentReference) {
		return indexOf(fragmentReference, this.fragments);
	}

	/**
	 * Position counted among Parameter fragments only, not among all fragments.
	 */
	public int indexOfParameter(Fragment fragmentAtOffset) {
		return indexOf(fragmentAtOffset, collect(Parameter.class));
	}

	private <T extends Fragment> int indexOf(Fragment fragmentReference, List<T> fragments) {
		int index = 0;
		for (Fragment fragment : fragments) {
			if (fragment == fragmentReference) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * True if the fragment appears before the first Word; non-Word fragments are skipped, and the
	 * first Word itself can still match because equality is tested first.
	 */
	public boolean startsWith(Fragment leadingFragment) {
		for (Fragment frag : this.fragments) {
			if (frag.equals(leadingFragment)) {
				return true;
			}
			if (frag instanceof Word) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Iterates the backing list directly, so set or add through it changes this sentence without
	 * clearing the cached texts.
	 */
	public ListIterator<Fragment> listIterator() {
		return this.fragments.listIterator();
	}

	/**
	 * Only Word fragments of both sentences take part; the outcome is decided by
	 * ContentAssistWordComparator.
	 */
	public boolean contains(Sentence sentence) {
		List<Word> listOfWordsToBeMatchedAgainst = this.collect(Word.class);
		List<Word> listOfUserWords = sentence.collect(Word.class);
		ContentAssistWordComparator comparator = new ContentAssistWordComparator(listOfWordsToBeMatchedAgainst,
				listOfUserWords);
		return comparator.compare();
	}

	/**
	 * Works on cumulative visible length and returns the first fragment whose end reaches the
	 * offset, so a boundary picks the earlier fragment: with lengths 4 and 3, offset 4 gives the
	 * first, 5 the second, 8 null.
	 */
	public Fragment fragmentAtOffset(int offset) {
		int length = 0;
		for (Fragment fragment : this.fragments) {
			length += fragment.visibleLength();
			if (fragment instanceof Parameter && length == offset) {
				return fragment;
			}

			if (length >= offset) {
				return fragment;
			}
		}

		return null;
	}

	public void replaceStaticWithDynamicParameter(String paramName, Parameter paramBeingModified,
			ParameterLookup lookup) {
		Fragment leftDelimiter = new AngledBracket.LeftAngledBracket(lookup);
		Fragment rightDelimiter = new AngledBracket.RightAngledBracket(lookup);

		swapParameter(indexOf(paramBeingModified), new DynamicParameter(paramName, lookup), leftDelimiter,
				rightDelimiter);
	}

	public void replaceDynamicWithStaticParameter(String paramValue, Parameter param) {
		swapParameter(indexOf(param), new StaticParameter(paramValue), new StartQuote(), new EndQuote());
	}

	/**
	 * Assumes the delimiters sit directly before and after the parameter; each swap re-registers
	 * the fragment and clears the caches.
	 */
	public void swapParameter(int indexOfParam, Fragment parameter, Fragment leftDelimiter, Fragment rightDelimiter) {
		swap(indexOfParam - 1, leftDelimiter);
		swap(indexOfParam, parameter);
		swap(indexOfParam + 1, rightDelimiter);
	}

	/**
	 * paramPosition indexes the Parameter fragments only.
	 */
	public void replaceStaticWithDynamicParameter(int paramPosition, String paramName, ParameterLookup lookup) {
		replaceStaticWithDynamicParameter(paramName, findParameter(paramPosition), lookup);
	}

	private Parameter findParameter(int paramPosition) {
		return collect(Parameter.class).get(paramPosition);
	}

	/**
	 * Each static parameter whose text has a key in lookup triggers a pass that converts every
	 * parameter showing that same text.
	 */
	public void replaceAllStaticWithDynamicParameters(ParameterLookup lookup) {
		for (StaticParameter parameter : collect(StaticParameter.class)) {
			String paramName = lookup.keyFor(parameter.visibleText());
			if (paramName != null) {
				replaceStaticWithDynamicParameter(parameter.visibleText(), paramName, lookup);
			}
		}
	}

	/**
	 * Matches static and dynamic parameters alike by visible text.
	 */
	public void replaceStaticWithDynamicParameter(String staticParam, String dynamicParam, ParameterLookup lookup) {
		List<Parameter> params = collect(Parameter.class);
		for (Parameter param : params) {
			if (param.visibleText().equals(staticParam)) {
				replaceStaticWithDynamicParameter(dynamicParam, param, lookup);
			}
		}
	}

	public void replaceDynamicWithStaticParameters(String paramName, String defaultRowValue) {
		List<DynamicParameter> params = collect(DynamicParameter.class);
		for (DynamicParameter param : params) {
			if (param.paramName().equals(paramName)) {
				replaceDynamicWithStaticParameter(defaultRowValue, param);
			}
		}
	}

	public void renameDynamicParameter(String dynamicParameter, String newName, ParameterLookup lookup) {
		for (DynamicParameter paramBeingModified : collect(DynamicParameter.class)) {
			if (paramBeingModified.paramName().equals(dynamicParameter)) {
				replaceStaticWithDynamicParameter(newName, paramBeingModified, lookup);
			}
		}
	}

	/**
	 * The offset is resolved in visible characters through fragmentAtOffset; an offset past the
	 * end yields null and therefore false.
	 */
	public boolean isWithinOrAtBoundaryOfDynamicParameter(int actualOffset) {
		Fragment fragment = fragmentAtOffset(actualOffset);
		if (!(fragment instanceof DynamicParameter) && !(fragment instanceof AngledBracket)) {
			return false;
		}

		return true;
	}
}
