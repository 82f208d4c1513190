/*
 * Base for fragments, the nodes of a singly linked list that holds one line's text piece by piece.
 * Each method handles this node's text and recurses into next, which starts as NULL_FRAGMENT, so
 * the walk ends there rather than on null. Offsets convert between visual positions (the text as
 * shown) and actual positions (the text with markup). The conversion walks the nodes and sums each
 * node's markupStringLength on the way. Subclasses supply markupStringLength and may override the
 * length, text, process and transform behaviour.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.parser.FragmentList;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

import java.util.ArrayList;

public abstract class AbstractFragment implements Fragment {
	
	protected String text;

	protected Fragment next = NULL_FRAGMENT;

	public AbstractFragment(String text) {
		this.text = text;
	}

	/**
	 * Returns the appended fragment, so a line can be built as a.then(b).then(c).
	 */
	public Fragment then(Fragment next) {
		this.next = next;
		return next;
	}

	public <T> java.util.List<T> collect(Class<T> clazz) {
		return collect(clazz, new ArrayList<T>());
	}

	@SuppressWarnings("unchecked")
	public <T> java.util.List<T> collect(Class<T> clazz, java.util.List<T> result) {
		// isAssignableFrom also accepts subclasses, so asking for a supertype collects every node
		// of that kind, in list order.
		if (clazz.isAssignableFrom(getClass())) {
			result.add((T) this);
		}
		return next.collect(clazz, result);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;

		final AbstractFragment scanner = (AbstractFragment) other;
		// Compares this node's text and the whole remaining chain, so two fragments are equal only
		// if everything after them matches too.
		return next.equals(scanner.next) && text.equals(scanner.text);
	}
	
	@Override
	public int hashCode() {
		return 31 * text.hashCode() + (next != null ? next.hashCode() : 0);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + text + " "
				+ next.toString();
	}

	/**
	 * Starts the walk with no markup accumulated and keeps the original visual offset, so the
	 * result is that offset plus the markup counted along the way.
	 */
	public int actualOffset(int visualOffset) {
		if(visualOffset == 0) return 0;
		final int actualOffset = actualOffset(visualOffset, 0, visualOffset);
		return actualOffset;
	}

	/**
	 * The first argument is the offset still to cover, the second is the markup summed so far, and
	 * the third is the untouched original. The walk stops when the remainder is zero or falls
	 * inside this node, and this node's markup is counted either way. Example with node lengths 3
	 * and 4, markup widths m1 and m2, and visual offset 5: 3 > 5 fails, so it recurses with 2 and
	 * markup m1. Then 4 > 2 holds, giving 5 + m1 + m2.
	 */
	public int actualOffset(int visualOffset, int markupStringLength, int copyOfVisualOffset) {
		final int offset;
		if(visualOffset == 0) {
			offset = computeActualOffset(copyOfVisualOffset, markupStringLength + markupStringLength());
			return offset;
		}
		
		final int markupLength = markupStringLength + markupStringLength();
		
		if (fragmentLength() > visualOffset) {
			offset = computeActualOffset(copyOfVisualOffset, markupLength);
			return offset;
		}
		
		offset = next.actualOffset(visualOffset - fragmentLength(), markupLength, copyOfVisualOffset);
		return offset;
	}
	
	protected int computeActualOffset(int copyOfVisualOffset, int markupLength) {
		return copyOfVisualOffset + markupLength;
	}

	/**
	 * Mirror of actualOffset, stepping by fragmentMarkupLength and subtracting the markup counted
	 * so far.
	 */
	public final int visualOffset(int actualOffset) {
		if(actualOffset == 0) return 0;
		return visualOffset(actualOffset, 0, actualOffset);
	}
	
	public int visualOffset(int actualOffset, int markupStringLength, int copyOfActualOffset) {
		final int offset;
		// Unlike actualOffset, reaching zero here does not add this node's own markup; only what
		// earlier nodes contributed is subtracted.
		if(actualOffset == 0) {
			offset = computeVisualOffset(copyOfActualOffset, markupStringLength);
			return offset;
		}
		
		final int markupLength = markupStringLength + markupStringLength();
		if (fragmentMarkupLength() > actualOffset) {
			offset = computeVisualOffset(copyOfActualOffset, markupLength);
			return offset;
		}
		
		offset = next.visualOffset(actualOffset -  fragmentMarkupLength(), markupLength, copyOfActualOffset);
		return offset;
	}

	protected int computeVisualOffset(int copyOfActualOffset, int markupLength) {
		return copyOfActualOffset - markupLength;
	}
	
	protected abstract int markupStringLength();

	/**
	 * Sums the text length of every node; subclasses whose visible width differs from their text
	 * override length or fragmentLength.
	 */
	public int length() {
		return text.length() + next.length();
	}

	public int markupLength() {
		return text.length() + next.markupLength();
	}
	
	public int fragmentLength() {
		return text.length();
	}

	public int fragmentMarkupLength() {
		return fragmentLength();
	}


	public void process(FragmentList fragmentList, Fragment previousFragment) {
		fragmentList.add(this);
	}

	public String transform(TextOperation operation) {
		// Applies the operation to each node's text separately and concatenates the results in
		// list order.
		return operation.transform(text) + next.transform(operation);
	}
	
	/**
	 * Editing, navigation, quick assist, reference lookup and rename are left empty in this base,
	 * so a plain fragment ignores them.
	 */
	public void edit(int actualOffset, int visualOffset, String text, AutoEditAction action, boolean newLine, int offsetAtLineNumber) {
	}

	public void open(NavigateToAction navigateToAction, Language language, int actualOffset, Fixtures fixtures) {
	}

	public int offsetTill(int attributeType) {
		// Adds this node's markup width to whatever the rest of the chain returns for the same
		// attribute type.
		return fragmentMarkupLength() + next.offsetTill(attributeType);
	}

	public void assist(Fixtures fixtures, int actualOffset, QuickAssistAction action, Language language) {
	}

	public <T> void addToCollect(Class<T> clazz, java.util.List<T> result) {
	}

	public void showCompletionOptions(Scenarios scenarios, int type, ContentAssistAction action, Fixtures fixtures, int workflowTitleLineNumber) {
		// Offers comment assistance only when the text from this fragment onward is blank after
		// trimming.
		if(!"".equals(text().trim())) return;
		action.contentAssistOnComments();
	}
	
	public int offsetTill(Fragment fragment) {
		return offsetTill(fragment, 0);
	}

	public int offsetTill(Fragment fragment,
			int offset) {
		// Uses chain equality, so the match is the first node whose remaining chain equals the
		// given fragment. The result is the sum of the markup widths of the nodes before it.
		if(equals(fragment)) return offset;
		return next.offsetTill(fragment, offset + fragmentMarkupLength());
	}
	
	public void referenceAt(ReferenceAt referenceAt, Language language, int actualOffset, Fixtures fixtures) {
	}

	public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language,
			ParametersForRephrase parameter) {
	}

}
