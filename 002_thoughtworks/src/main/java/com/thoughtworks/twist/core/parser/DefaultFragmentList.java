/*
 * Ordered fragment list that parsers fill and later link into a chain. The addParameter,
 * addTableCell and fixture helpers rewrite the tail: they pop fragments back to a delimiter
 * (StartQuote, Pipe or Comma), join the popped text in its original order, and push one fragment
 * holding that text. asWordChain then links the list in order through then, starting at the first
 * element.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Colon;
import com.thoughtworks.twist.core.Comma;
import com.thoughtworks.twist.core.EndQuote;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Parameter;
import com.thoughtworks.twist.core.Pipe;
import com.thoughtworks.twist.core.StartQuote;
import com.thoughtworks.twist.core.TableCell;

import java.util.ArrayList;
import java.util.List;

public class DefaultFragmentList implements FragmentList {
    
    private List<Fragment> fragments = new ArrayList<Fragment>();
    
    /**
     * The first fragment becomes the head that asWordChain returns.
     */
    public DefaultFragmentList(Fragment first) {
        add(first);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.thoughtworks.twist.core.parser.FragmentList#add(com.thoughtworks.twist.core.Fragment)
     */
    public void add(Fragment fragment) {
        fragments.add(fragment);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.thoughtworks.twist.core.parser.FragmentList#asWordChain()
     */
    public Fragment asWordChain() {
        if (fragments.isEmpty()) {
            // Only reachable after removeLast has emptied the list.
            return Fragment.NULL_FRAGMENT;
        }
        Fragment head = fragments.get(0);
        chainFragments(head);
        return head;
    }
    
    private void chainFragments(Fragment head) {
        Fragment currentFragment = head;
        // Links each fragment to its successor. For example, [A, B, C] gives A.then(B) and
        // B.then(C).
        for (int i = 1; i < fragments.size(); i++) {
            currentFragment.then(fragments.get(i));
            currentFragment = fragments.get(i);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.thoughtworks.twist.core.parser.FragmentList#removeLast()
     */
    public Fragment removeLast() {
        // Throws IndexOutOfBoundsException on an empty list.
        return fragments.remove(fragments.size() - 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.thoughtworks.twist.core.parser.FragmentList#addParameter()
     */
    public void addParameter() {
        // A StartQuote must be in the list; otherwise removeLast runs out of fragments. Example:
        // [StartQuote, "foo", " ", "bar"] becomes [StartQuote, Parameter with "foo bar" plus
        // NULL_FRAGMENT's text, EndQuote].
        Fragment lastWord = Fragment.NULL_FRAGMENT;
        String parameterText = "";
        while (!(lastWord instanceof StartQuote)) {
            parameterText = lastWord.text() + parameterText;
            lastWord = removeLast();
        }
        // The popped StartQuote is replaced by a new one, so the quote pair brackets the single
        // Parameter.
        add(new StartQuote());
        add(new Parameter(parameterText));
        add(new EndQuote());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.thoughtworks.twist.core.parser.FragmentList#addTableCell()
     */
    public void addTableCell() {
        // Same collapse, back to a Pipe: the opening pipe is re-added, followed by one TableCell
        // and a closing Pipe.
        Fragment lastWord = Fragment.NULL_FRAGMENT;
        String tableCellText = "";
        while (!(lastWord instanceof Pipe)) {
            tableCellText = lastWord.text() + tableCellText;
            lastWord = removeLast();
        }
        add(new Pipe());
        add(new TableCell(tableCellText));
        add(new Pipe());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.thoughtworks.twist.core.parser.FragmentList#addFixtureClass()
     */
    public void addFixtureClass() {
        // The trailing Comma is the stop point for collecting the next fixture name.
        fixture();
        add(new Comma());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.thoughtworks.twist.core.parser.FragmentList#addLastFixtureClass()
     */
    public void addLastFixtureClass() {
        // A Colon closes the fixture list instead of a Comma.
        fixture();
        add(new Colon());
    }

    /**
     * Unlike the quote and pipe loops, this one stops on an empty list, so the first fixture needs
     * no leading comma. Example: [Comma, "b", "c"] becomes [Comma, Fixture "bc"]; the popped Comma
     * is put back before the Fixture.
     */
    void fixture() {
        Fragment lastWord = Fragment.NULL_FRAGMENT;
        String fixtureName = "";
        while (!(lastWord instanceof Comma)) {
            fixtureName = lastWord.text() + fixtureName;
            if (fragments.size() == 0) {
                break;
            }
            lastWord = removeLast();
        }
        if (lastWord instanceof  Comma) {
            add(new Comma());
        }
        
        add(new Fixture(fixtureName));

    }
}
