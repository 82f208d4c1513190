/*
 * Collects fragments in parse order and finally links them into a Sentence. The add methods other
 * than plain add collapse the fragments since an opening marker into one typed fragment. They pop
 * from the end, prepending each visible text, until the marker is popped. They then push a new
 * marker, the combined fragment, and a closing marker.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.fragments.AngledBracket;
import com.thoughtworks.twist.core.fragments.Comma;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.EndQuote;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Fragments;
import com.thoughtworks.twist.core.fragments.Pipe;
import com.thoughtworks.twist.core.fragments.StartQuote;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.fragments.TableCell;
import com.thoughtworks.twist.core.fragments.WorkFlowColon;
import com.thoughtworks.twist.core.line.Sentence;

import java.util.ArrayList;
import java.util.List;

public class DefaultFragmentList implements FragmentList {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public DefaultFragmentList(Fragment first) {
        add(first);
    }

    public void add(Fragment fragment) {
        fragments.add(fragment);
    }

    public Sentence asWordChain() {
        // The constructor always adds first, so this branch needs a removal to have emptied the
        // list.
        if (fragments.isEmpty()) {
            return new Sentence(Fragment.NULL_FRAGMENT);
        }
        Fragment head = fragments.get(0);
        return chainFragments(head);
    }

    private Sentence chainFragments(Fragment head) {
        Sentence sentence = new Sentence(head);
        for (int i = 1; i < fragments.size(); i++) {
            sentence.then(fragments.get(i));
        }
        return sentence;
    }

    /**
     * On an empty list ArrayList.remove(-1) throws IndexOutOfBoundsException, so each collapse
     * loop needs its marker to be present.
     */
    public Fragment removeLast() {
        return fragments.remove(fragments.size() - 1);
    }

    public void addParameter() {
        Fragment lastWord = Fragment.NULL_FRAGMENT;
        String parameterText = "";

        // Text is prepended before each pop, starting with NULL_FRAGMENT's. Example: [a,
        // StartQuote, x, y] becomes [a, StartQuote, StaticParameter, EndQuote], with text from x,
        // then y, then NULL_FRAGMENT; the popped StartQuote's own text is not included.
        while (!(lastWord instanceof StartQuote)) {
            parameterText = lastWord.visibleText() + parameterText;
            lastWord = removeLast();
        }

        // The popped StartQuote is replaced by a new instance rather than reused.
        add(new StartQuote());
        add(new StaticParameter(parameterText));
        add(new EndQuote());
    }

    /**
     * Same collapse, ending at a LeftAngledBracket; the new brackets and the DynamicParameter all
     * get this lookup.
     */
    public void addDynamicParameter(ParameterLookup lookup) {
        Fragment lastWord = Fragment.NULL_FRAGMENT;
        String parameterText = "";

        while (!(lastWord instanceof AngledBracket.LeftAngledBracket)) {
            parameterText = lastWord.visibleText() + parameterText;
            lastWord = removeLast();
        }

        add(new AngledBracket.LeftAngledBracket(lookup));
        add(new DynamicParameter(parameterText, lookup));
        add(new AngledBracket.RightAngledBracket(lookup));
    }

    /**
     * Same collapse, ending at a Pipe; the cell is wrapped on both sides by the shared
     * Fragments.PIPE instance.
     */
    public void addTableCell() {
        Fragment lastWord = Fragment.NULL_FRAGMENT;
        String tableCellText = "";

        while (!(lastWord instanceof Pipe)) {
            tableCellText = lastWord.visibleText() + tableCellText;
            lastWord = removeLast();
        }

        add(Fragments.PIPE);
        add(new TableCell(tableCellText));
        add(Fragments.PIPE);
    }

    /**
     * Both fixture variants collapse the text since the previous Comma into a Fixture, then append
     * the separator: a Comma after addFixtureClass, a WorkFlowColon after addLastFixtureClass.
     */
    public void addFixtureClass() {
        fixture();
        add(new Comma());
    }


    public void addLastFixtureClass() {
        fixture();
        add(new WorkFlowColon());
    }

    void fixture() {
        Fragment lastWord = Fragment.NULL_FRAGMENT;
        String fixtureName = "";

        while (!(lastWord instanceof Comma)) {
            fixtureName = lastWord.visibleText() + fixtureName;

            // Unlike the other collapses, this one needs no marker: it stops when the list runs
            // empty, so the first fixture takes all text from the start of the list.
            if (fragments.size() == 0) {
                break;
            }

            lastWord = removeLast();
        }

        // A popped Comma is re-added before the Fixture; when the loop stopped on an empty list,
        // none is added.
        if (lastWord instanceof Comma) {
            add(new Comma());
        }

        add(new Fixture(fixtureName));
    }


}
