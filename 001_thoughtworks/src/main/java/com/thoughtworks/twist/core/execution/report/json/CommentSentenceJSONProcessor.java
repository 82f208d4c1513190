/*
 * Builds a SentenceJSONElement from a traversed line. Words and whitespace accumulate in a pending
 * string, and that string is emitted as a fragment whenever a bold or italic attribute opens or
 * closes. A stack records the attributes open at that moment, so each emitted piece carries every
 * enclosing attribute. Callers must call addTrailingWords after the traversal so the last pending
 * text is emitted.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Bold;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;

import java.util.Stack;

public class CommentSentenceJSONProcessor extends DefaultElementProcessor {
    private SentenceJSONElement sentence;
    /**
     * Text since the last emit; always non-null, reset to the empty string after each emit.
     */
    private String currentSentenceFragment;
    /**
     * Attributes currently open, innermost on top; pushed on start and popped on end, so starts
     * and ends must pair up.
     */
    private Stack<String> stackOfAttributes;

    public CommentSentenceJSONProcessor() {
        sentence = new SentenceJSONElement();
        currentSentenceFragment = "";
        stackOfAttributes = new Stack<String>();
    }

    public SentenceJSONElement sentence() {
        return sentence;
    }

    @Override
    public void word(int offset, Word word) {
        currentSentenceFragment += word.visibleText();
    }

    @Override
    public void startAttribute(int offsetAtLine, Attribute start) {
        addCurrentSentenceFragment();
        stackOfAttributes.push(getTypeFromAttribute(start));
    }

    private String getTypeFromAttribute(Attribute start) {
        if (start instanceof Bold) {
            return "bold";
        }
        // Any attribute that is not Bold is reported as italic.
        return "italic";
    }

    @Override
    public void endAttribute(int offsetAtLine, Attribute stop) {
        addCurrentSentenceFragment();
        stackOfAttributes.pop();
    }

    @Override
    public void whitespace(int offset, Whitespace whitespace) {
        // Each whitespace fragment becomes a single space, whatever its original width.
        currentSentenceFragment += " ";
    }

    private void addCurrentSentenceFragment() {
        // Skips empty text so that adjacent attribute markers do not produce blank fragments.
        if (currentSentenceFragment.isEmpty()) {
            return;
        }
        JSONElement element;
        if (!stackOfAttributes.isEmpty()) {
            AttributedFragmentJSONElement attributedElement = new AttributedFragmentJSONElement(currentSentenceFragment);
            // Iterating a Stack runs from bottom to top, so attributes are listed outermost first;
            // italic inside bold gives [bold, italic].
            for (String attribute : stackOfAttributes) {
                attributedElement.addAttribute(attribute);
            }
            element = attributedElement;
        } else {
            element = new FragmentJSONElement(currentSentenceFragment);
        }
        currentSentenceFragment = "";
        sentence.addElement(element);
    }

    public void addTrailingWords() {
        addCurrentSentenceFragment();
    }

    @Override
    public void headerLine(int offset, Heading heading) {
        // Headings bypass the pending text and are added directly, so any words still unflushed
        // end up after the heading in the sentence.
        AttributedFragmentJSONElement element = new AttributedFragmentJSONElement(heading.headingText());
        element.addAttribute("header");
        sentence.addElement(element);
    }
}
