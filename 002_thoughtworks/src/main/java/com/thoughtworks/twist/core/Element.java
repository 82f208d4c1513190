/*
 * Contract for a node in the linked list of document elements. Each element covers a range of
 * lines and maps between actual (markup) and visual line numbers and offsets. Edits go through
 * insert, deleteLine, split and merge, which move lines among neighbouring elements, and
 * registered listeners hear each added or removed line. Execution, validation, navigation, assist,
 * rename and concept extraction are passed the language together with a position.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

//Sub elements - Can have plain text, markup languages, dynamic application 
//data, "markup" members (like WORDS and PARAGRAPHS and BOLD) 
//that are collections of elements, collections of fragments, nested collections of 
//elements for Lists...nested collections of lines for tables. Container of 
//other collections. As small as one fragment (like word), inline "markup" 
//(like bold and parameters), larger as a multiline blockquote or table 
public interface Element extends ElementLineChangeListener {
	
	/**
	 * Shared Tail instance used as the end of the element chain.
	 */
	public static final Element TAIL = new Tail();

	Element then(Element nextParagraph);

	Element next();

	/**
	 * Applies the criteria to a line number, for example WITHIN_ELEMENT, to pick the element that
	 * should handle it.
	 */
	Element find(Criteria criteria, int absoluteLineNumber);

	/**
	 * Criteria.LINE_AFTER_ELEMENT adds this count to actualStartLineNumber to find the line just
	 * past the element.
	 */
	int actualLineCount();

	int visualLineCount();

	boolean isEmpty();

	/**
	 * Criteria.WITHIN_ELEMENT treats the start and end line numbers as inclusive bounds.
	 */
	int actualStartLineNumber();

	int actualEndLineNumber();

	int actualOffset(int visualOffset);

	int actualLineNumber(int lineNumber);

	int actualLineAtOffset(int offset);

	int actualLineNumber(int lineNumber, int startLineNumber);

	int visualLineNumber(int actualLineNumber);

	int visualLineNumber(int startLineNumber, int actualLineNumber);

	int visualOffset(int actualOffset);

	/**
	 * Listeners are told of each line this element adds or removes.
	 */
	void addElementListener(ElementLineChangeListener elementLineChangeListener);

	void removeElementListener(ElementLineChangeListener elementLineChangeListener);

	Element insert(Element firstElementWithoutHead);

	Element deleteLine(Head head, int lineNumber);

	void insert(Head head, int lineNumber, String insertString);

	/**
	 * CommentBuilder uses this to place a new Comment directly after the destination element.
	 */
	void insertAfter(Element elementAfterInsert);

	void remove(Element elementToRemove);

	String visualText();

	String markupText();

	String lineSeparator();

	int length();

	int lineCount();

	String lineAt(int lineNumber);

	int lineAtOffset(int actualOffset);

	String textRange(int startOffset, int endOffset);

	int offsetAtLine(int actualOffset, int lineNumber);

	int actualOffsetAtActualLine(int lineNumber,
			int offsetAtLine);

	/**
	 * Visitor entry: each element reports itself to the processor, as Comment does through
	 * processor.comment.
	 */
	void process(int absoluteLineNumber, int offsetAtLine, ElementProcessor processor);

	void autoEdit(Head head, int length,
			int offset, String displayChar, AutoEditAction editAction);

	void execute(Language language,
			TestListener testListener);

	void locate(Head head, NavigateToAction navigateTo,
			Language language, int actualOffset);

	void referenceAt(Head head, int actualOffset, ReferenceAt referenceAt,
			Language language);

	void validate(Language language,
			ValidationListener validationListener, int actualLineNumber);

	void quickAssist(Head head, final Language language,
			final int actualOffsetInLine, final QuickAssistAction action);

	void contentAssist(Head head, Scenarios scenarios,
			final int actualOffsetInLine, ContentAssistAction action);

	void rename(int length, int offset,
			RenameAction renameAction, Language language, ParametersForRephrase parameter);

	<T extends Element> java.util.List<T> collect(Class<T> clazz);

	<T extends Line> java.util.List<T> collectAllLines(Class<T> clazz);

	/**
	 * AbstractElementBuilder.split calls this before the head inserts the new text at the same
	 * line.
	 */
	void split(int fromLineNumber);

	void merge();

	void extractConcept(Language language, int length, int offset,
			ExtractConceptAction extractConceptAction);

	boolean canEditAt(int length, int offset, String content);

	int totalActualLineCount();

}
