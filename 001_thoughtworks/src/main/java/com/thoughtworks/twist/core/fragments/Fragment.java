/*
 * Contract for one piece of a parsed line. A fragment exposes visible and markup forms. It is fed
 * to a FragmentList while parsing and walked by an ElementProcessor while building elements. It
 * can map offsets between on-screen and markup positions, measured from its own start. Fragments
 * are Serializable.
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

import java.io.Serializable;

public interface Fragment extends Serializable {

    /**
     * Shared placeholder fragment; its then method throws.
     */
    Fragment NULL_FRAGMENT = new NullFragment();
    Sentence then(Fragment next);

    String visibleText();

    int visibleLength();
    
    String markupText();
    
    int markupLength();

    void process(FragmentList fragmentList, Fragment previousFragment);

    void traverse(int offsetAtLine, ElementProcessor processor);
    
    void open(LineAction navigateToAction, Language language, int columnNumber, Fixtures fixtures);
    
    void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime);

    String transform(TextOperation operation);
    
    /**
     * Offset conversions are relative to the start of this fragment, not the line.
     */
    int toVisualOffset(int actualRelativeToFragmentStart);

    int toActualOffset(int visualRelativeToFragmentStart);

    boolean containsVisual(int visualRelativeToFragmentStart);
}
