/*
 * Common base for line fragments: it holds the raw text and supplies defaults. Equality and
 * hashing come from the class plus the text, and both lengths equal the text length. process
 * appends the fragment itself to a FragmentList, and open, assist and traverse do nothing.
 * Subclasses override these to change visibility, parsing or traversal.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.TextOperation;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.FragmentList;

public abstract class AbstractFragment implements Fragment {
    private static final long serialVersionUID = 1L;

    /**
     * Never null; the constructor rejects null before assigning it.
     */
    protected String text;

    public AbstractFragment(String text) {
        check(text);
        this.text = text;
    }

    private void check(String text) {
        if(text == null) throw new IllegalArgumentException("Text should never be null");
    }

    /**
     * Starts a new Sentence with this fragment and chains next onto it.
     */
    public Sentence then(Fragment next) {
        Sentence sentence = new Sentence(this);
        return sentence.then(next);
    }

    /**
     * Exact class match is required, so fragments of different kinds with the same text are not
     * equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractFragment other = (AbstractFragment) o;
        return this.text.equals(other.text);
    }

    public int hashCode() {
        return 31 * text.hashCode();
    }

    public String toString() {
        return getClass().getSimpleName() + ":[" + text + "]";
    }

    public int visibleLength() {
        return text.length();
    }

    public int markupLength() {
        return text.length();
    }

    /**
     * Default parsing step: the fragment is added as is, and previousFragment is ignored.
     */
    public void process(FragmentList fragmentList, Fragment previousFragment) {
        fragmentList.add(this);
    }

    /**
     * open and assist are no-ops by default, so most fragments ignore navigation and quick-assist
     * requests.
     */
    public void open(LineAction navigateToAction, Language language, int columnNumber, Fixtures fixtures) {
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime) {
    }

    /**
     * Applies the operation to the raw text, markup included.
     */
    public String transform(TextOperation operation) {
        return operation.transform(text);
    }
    
    public abstract int toVisualOffset(int actualRelativeToFragmentStart);

    public void traverse(int offsetAtLine, ElementProcessor processor) {
    }


}
