/*
 * Models one line as an ordered list of fragments. Each fragment has a visible text and a markup
 * text, and the two can differ in length. Both full strings are built by concatenation on demand
 * and cached until a mutation calls invalidate; the sentence also registers itself with each
 * InvalidatingFragment added through then or swap. Offset methods walk the list, subtracting each
 * fragment's length until the fragment holding the offset is found. Parameter rewriting finds a
 * parameter by reference and replaces it together with its neighbours on either side, so every
 * parameter must sit between two delimiter fragments.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.ContentAssistWordComparator;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.TextOperation;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.ElementProcessor;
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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Sentence implements Line, Cachable {
    
    private static final long serialVersionUID = -8670124481163987645L;

    /**
     * offsetTill treats any fragment equal to this fixture as sitting at offset 0, without
     * searching the list.
     */
    private static final Fixture EMPTY_FRAGMENT = new Fixture("");

    /**
     * List order is line order. Both cached strings are derived from it, so any direct change must
     * be followed by invalidate.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * A null cache means stale; invalidate resets both caches to null together.
     */
    private String cachedVisualText = null;
    private String cachedMarkupText = null;

    public Sentence(Fragment initial) {
        fragments.add(initial);
    }
    
    /**
     * Used by filter to start from an empty list and add fragments through then.
     */
    private Sentence() {
        
    }

    /**
     * Returns this so that construction can be chained, as in new Sentence(a).then(b).then(c).
     */
    public Sentence then(Fragment next) {
        fragments.add(next);
        registerCachable(next);
        return this;
    }

    /**
     * Only InvalidatingFragment instances get a back-reference to this sentence as a Cachable.
     */
    private void registerCachable(Fragment next) {
        if (next instanceof InvalidatingFragment) {
            InvalidatingFragment parameter = (InvalidatingFragment) next;
            parameter.registerCachable(this);
        }
    }
    
    public String text() {

        if (cachedVisualText == null) {
            // #text is expensive so try and be as efficient as possible
            String text = "";
            Iterator<Fragment> iterator = fragments.iterator();
            while (iterator.hasNext()) {
                Fragment fragment = iterator.next();
                text += fragment.visibleText();
            }
            
            // The result is cached until invalidate runs; markupText keeps its own separate cache.
            cachedVisualText = text;
        }
        return cachedVisualText;
    }

    public <T extends Fragment> List<T> collect(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Fragment fragment : fragments) {
            // isAssignableFrom also accepts subclasses, so collect(Parameter.class) returns static
            // and dynamic parameters alike, in line order. The unchecked cast holds because of
            // this check.
            if (type.isAssignableFrom(fragment.getClass())) {
                list.add((T) fragment);
            }
        }
        return list;
    }

    public int length() {
        return text().length();
    }

    /**
     * Only Word fragments take part, so quotes, parameters and brackets are dropped from the
     * result. Unlike text, nothing here is cached.
     */
    public String transform(TextOperation operation) {
        String text = "";
        for (Fragment fragment : collect(Word.class)) {
            text += operation.transform(fragment.visibleText());
        }
        return text;
    }

    public String transformMarkup(TextOperation operation) {
        String text = "";
        for (Fragment fragment : fragments) {
            text += operation.transform(fragment.markupText());
        }
        return text;
    }

    /**
     * Returns a new sentence holding the same fragment objects except those of the given type or
     * its subtypes. This sentence is not changed.
     */
    public <T extends Fragment> Sentence filter(Class<T> type) {
        Sentence sentence = new Sentence();
        for (Fragment fragment : fragments) {
            if (type.isAssignableFrom(fragment.getClass()) == false) {
                sentence.then(fragment);
            }
        }
        return sentence;
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
    }

    public int markupLength() {
        return markupText().length();
    }

    public String markupText() {
        if (cachedMarkupText == null) {
            String text = "";
            for (Fragment fragment : fragments) {
                text += fragment.markupText();
            }
            cachedMarkupText = text;
        }
        return cachedMarkupText;
    }

    public void open(LineAction navigateToAction, RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
    }

    public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, RephrasedSentence parameters) {
    }

    /**
     * Each fragment receives its start position in visible coordinates. For example, with
     * offsetAtLine 10 and fragments of visible length 3 and 5, they get 10 and 13.
     */
    public void traverse(int offsetAtLine, ElementProcessor processor) {
        int currentOffset = offsetAtLine;
        for (Fragment fragment : fragments) {
            fragment.traverse(currentOffset, processor);
            currentOffset += fragment.visibleLength();
        }
    }

    /**
     * Equality depends only on the fragment lists, not the caches. The exact-class check means a
     * subclass instance never equals a Sentence.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        else if (obj == null || obj.getClass() != getClass())
            return false;
        else {
            Sentence other = (Sentence) obj;
            return fragments.equals(other.fragments);
        }
    }

    @Override
    public int hashCode() {
        return fragments.hashCode();
    }

    @Override
    public String toString() {
        return "Sentence: " + fragments.toString();
    }

    /**
     * Maps a visible offset to a markup offset. Suppose the first fragment is 4 visible and 6
     * markup long and does not contain visual offset 5: the sum becomes 6, and the second fragment
     * is asked about relative offset 1. If no fragment contains the offset, the total markup
     * length is returned.
     */
    public int actualOffset(int visualOffset) {
        int actualSum = 0;
        int visualOffsetRelativeToFragmentStart = visualOffset;
        for (Fragment fragment : fragments) {
            if (fragment.containsVisual(visualOffsetRelativeToFragmentStart)) {
                actualSum += fragment.toActualOffset(visualOffsetRelativeToFragmentStart);
                return actualSum;
            }
            actualSum += fragment.markupLength();
            visualOffsetRelativeToFragmentStart -= fragment.visibleLength();
        }
        return actualSum;
    }

    /**
     * The inverse of actualOffset. With a first fragment of markup 6 and visible 4, actual offset
     * 8 fails the check, so the sum becomes 4 and the next fragment is asked about offset 2.
     * Actual offset 6 stays in the first fragment.
     */
    public final int visualOffset(int actualOffset) {
        int visualSum = 0;
        int actualRelativeToFragmentStart = actualOffset;
        for (Fragment fragment : fragments) {
            if(fragmentContainsActualOffset(fragment, actualRelativeToFragmentStart)) {
                visualSum += fragment.toVisualOffset(actualRelativeToFragmentStart);
                return visualSum;
            }
            visualSum += fragment.visibleLength();
            actualRelativeToFragmentStart -= fragment.markupLength();
        }
        return visualSum;
    }

    private boolean fragmentContainsActualOffset(Fragment fragment, int actualRelativeToFragmentStart) {
        // The bound is inclusive, so an offset at a fragment's markup end belongs to that fragment
        // rather than the next.
        if (actualRelativeToFragmentStart <= fragment.markupLength()) {
            return true;
        }
        return false;
    }

    public int offsetTill(Fragment theFragment) {
        return offsetTill(theFragment, EQUALS_COMPARISON);
    }

    public int offsetTillByReference(Fragment theFragment) {
        return offsetTill(theFragment, REFERENCE_COMPARISON);
    }

    /**
     * Returns the markup offset where the first matching fragment starts. With markup lengths 3
     * and 5, the third fragment is at 8. A fragment that is not found causes a RuntimeException.
     */
    private int offsetTill(Fragment theFragment, FragmentComparisonStrategy fragmentComparisonStrategy) {
        if (EMPTY_FRAGMENT.equals(theFragment)) {
            return 0;
        }
        int offset = 0;
        for (Fragment fragment : fragments) {
            if (fragmentComparisonStrategy.matches(theFragment, fragment)) {
                return offset;
            }
            offset += fragment.markupLength();
        }
        throw new RuntimeException("Unable to compute offset");
    }

    public String implementableText(int offset) {
        return "";
    }

    public <T extends Fragment> List<String> collectText(Class<T> type) {
        List<T> fragments = collect(type);
        List<String> textList = new ArrayList<String>(fragments.size());
        for (Fragment f : fragments) {
            textList.add(f.visibleText());
        }
        return textList;
    }

    /**
     * The fragment is found by reference. If it is absent, indexOf gives -1 and List.set throws
     * IndexOutOfBoundsException.
     */
    public void update(Fragment from, Fragment to) {
        fragments.set(indexOf(from), to);
        invalidate();
    }

    private void convertLastStartQuoteToWord() {
        convertQuote(StartQuote.class);
    }

    /**
     * Expects at least one fragment of quoteClass; get(size - 1) throws on an empty list.
     * handleUnmatchedQuote only calls this for the type with the larger count, so the list is
     * never empty there.
     */
    private void convertQuote(Class quoteClass) {
        List<Fragment> quotes = collect(quoteClass);
        Fragment quoteToConvert = quotes.get(quotes.size() - 1);
        convertQuoteToWord(quoteToConvert);
    }

    private void convertLastEndQuoteToWord() {
        convertQuote(EndQuote.class);
    }

    private void convertQuoteToWord(Fragment quoteToConvert) {
        // lastIndexOf compares with equals. The new Word keeps the quote's markup text as its
        // text.
        fragments.set(fragments.lastIndexOf(quoteToConvert), new Word(quoteToConvert.markupText()));
        invalidate();
    }

    /**
     * Converts only one quote per call, so three start quotes and one end quote leave two and one
     * afterwards.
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
     * List.indexOf compares with equals, unlike this class's indexOf, which compares references. A
     * missing fragment gives -1, and set then throws.
     */
    public void swap(Fragment old, Fragment newFragment) {
        int index = fragments.indexOf(old);
        swap(index, newFragment);
        registerCachable(newFragment);
        invalidate();
    }
    
    public void invalidate(){
        cachedVisualText = null;
        cachedMarkupText = null;
    }

    public void swap(int index, Fragment newFragment) {
        fragments.set(index, newFragment);
        registerCachable(newFragment);
        invalidate();
    }

    public int indexOf(Fragment fragmentReference) {
        return indexOf(fragmentReference, fragments);
    }

    public int indexOfParameter(Fragment fragmentAtOffset) {
        return indexOf(fragmentAtOffset, collect(Parameter.class));
    }

    /**
     * Compares by identity, so an equal but different fragment object yields -1.
     */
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
     * Searches only the leading fragments up to and including the first Word. In [StartQuote, X,
     * Word a, Y], a call with Y returns false.
     */
    public boolean startsWith(Fragment leadingFragment) {
        for (Fragment frag : fragments) {
            if (frag.equals(leadingFragment)) {
                return true;
            }
            if (frag instanceof Word) {
                break;
            }
        }
        return false;
    }

    public ListIterator<Fragment> listIterator() {
        return fragments.listIterator();
    }

    /**
     * Only Word fragments of both sentences go to the comparator; every other fragment is ignored.
     */
    public boolean contains(Sentence sentence) {
        List<Word> listOfWordsToBeMatchedAgainst = collect(Word.class);
        List<Word> listOfUserWords               = sentence.collect(Word.class);
        ContentAssistWordComparator comparator = new ContentAssistWordComparator(listOfWordsToBeMatchedAgainst, listOfUserWords);
        return comparator.compare();
    }

    /**
     * Adds up visible lengths and returns the first fragment whose end reaches the offset. With a
     * 4-long Word followed by a 3-long Parameter, offset 4 gives the Word and offset 5 the
     * Parameter. Offsets of 0 or less give the first fragment, and offsets past the end give null.
     */
    public Fragment fragmentAtOffset(int offset) {
        int length = 0;
        Fragment fragment = null;
        for (Iterator iterator = fragments.iterator();iterator.hasNext();){
            fragment = (Fragment) iterator.next();
            length += fragment.visibleLength();
            if ((fragment instanceof Parameter) && (length == offset)){
                return fragment;
            }
            else if (length >= offset){
                return fragment;
            }
                       
        }
        return null;
    }

    /**
     * Replaces the parameter found by reference and both its neighbours with angled brackets
     * around a new DynamicParameter. A parameter at either end of the list makes set throw.
     */
    public void replaceStaticWithDynamicParameter(String paramName, Parameter paramBeingModified, ParameterLookup lookup) {
        Fragment leftDelimiter = new AngledBracket.LeftAngledBracket(lookup);
        Fragment rightDelimiter = new AngledBracket.RightAngledBracket(lookup);
        swapParameter(indexOf(paramBeingModified), new DynamicParameter(paramName, lookup), leftDelimiter, rightDelimiter);
    }

    public void replaceDynamicWithStaticParameter(String paramValue, Parameter param) {
        swapParameter(indexOf(param), new StaticParameter(paramValue), new StartQuote(), new EndQuote());
    }

    /**
     * Positions past the last parameter are ignored without an error; a negative position is not
     * checked and makes get throw.
     */
    public void replaceWithStaticParameterAt(int parameterPosition, String newParam) {
        if (collect(Parameter.class).size() > parameterPosition) {
            swapParameter(indexOf(findParameter(parameterPosition)), new StaticParameter(newParam), new StartQuote(), new EndQuote());
        }
    }

    /**
     * Each swap invalidates the caches and registers the new fragment.
     */
    private void swapParameter(int indexOfParam, Fragment parameter, Fragment leftDelimiter, Fragment rightDelimiter) {
        swap(indexOfParam - 1, leftDelimiter);
        swap(indexOfParam, parameter);
        swap(indexOfParam + 1, rightDelimiter);
    }

    public void replaceStaticWithDynamicParameter(int paramPosition, String paramName, ParameterLookup lookup) {
        replaceStaticWithDynamicParameter(paramName, findParameter(paramPosition), lookup);
    }

    private Parameter findParameter(int paramPosition) {
        return collect(Parameter.class).get(paramPosition);
    }

    public void replaceAllStaticWithDynamicParameters(ParameterLookup lookup) {
        for (StaticParameter parameter : collect(StaticParameter.class)) {
            String paramName = lookup.keyFor(parameter.visibleText());
            // A null key means the lookup has no name for this value, and the parameter stays
            // static.
            if (paramName != null) {
                replaceStaticWithDynamicParameter(parameter.visibleText(), paramName, lookup);
            }
        }
    }

    /**
     * Matches every Parameter, static or dynamic, whose visible text equals staticParam, so
     * duplicate values are all replaced.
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

    /**
     * Reuses the static-to-dynamic replacement, which also rebuilds the angled brackets around the
     * renamed parameter.
     */
    public void renameDynamicParameter(String dynamicParameter, String newName, ParameterLookup lookup) {
        for (DynamicParameter paramBeingModified : collect(DynamicParameter.class)) {
            if (paramBeingModified.paramName().equals(dynamicParameter)) {
                replaceStaticWithDynamicParameter(newName, paramBeingModified, lookup);
            }
        }
    }

    public boolean isWithinOrAtBoundaryOfDynamicParameter(int actualOffset) {
        Fragment fragment = fragmentAtOffset(actualOffset);
        // A null from fragmentAtOffset fails both instanceof tests, so offsets past the end return
        // false.
        if (fragment instanceof DynamicParameter || fragment instanceof AngledBracket) {
            return true;
        }
        return false;
    }

    public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
    }

    public void showSmartAssistOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
    }

    public boolean isWithinParameter(int actualOffset) {
        Fragment fragment = fragmentAtOffset(actualOffset);
        // StartQuote is not accepted. Because fragmentAtOffset assigns a boundary offset to the
        // earlier fragment, the offset just after an opening quote returns false.
        if (fragment instanceof Parameter || fragment instanceof AngledBracket || fragment instanceof EndQuote) {
            return true;
        }
        return false;
    }

    /**
     * Lets offsetTill search either by equals or by reference identity while sharing one loop.
     */
    private static abstract class FragmentComparisonStrategy {
        abstract boolean matches(Fragment first, Fragment second);
    }

    private static FragmentComparisonStrategy EQUALS_COMPARISON = new FragmentComparisonStrategy() {
    
        @Override
        boolean matches(Fragment first, Fragment second) {
            return first.equals(second);
        }
        
    };

    private static FragmentComparisonStrategy REFERENCE_COMPARISON = new FragmentComparisonStrategy() {
    
        @Override
        boolean matches(Fragment first, Fragment second) {
            if (first == second) {
                return true;
            }
            return false;
        }
        
    };

}
