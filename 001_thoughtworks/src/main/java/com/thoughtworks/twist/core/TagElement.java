/*
 * Holds the "Tags:" line of a scenario as one invisible element. Its content is a Sentence of Tag
 * fragments separated by HiddenComma fragments. Adding, removing and updating a tag each edit that
 * sentence, clear the caches, then notify every TagChangeListener with the markup length from
 * before the edit. Splitting and merging are refused, and line processing reacts only at the
 * element's own start line.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.elements.InvisibleElement;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.HiddenComma;
import com.thoughtworks.twist.core.parser.TagLineParser;
import com.thoughtworks.twist.core.tag.TagChangeListener;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TagElement extends InvisibleElement<Tag> {

    public static final String TAGS_PREFIX = "Tags:";

    private Sentence tags;
    private List<TagChangeListener> listeners = new ArrayList<TagChangeListener>();

    public TagElement(final String text, final int absoluteLineNumber, final NewLine newLine) {
        super(absoluteLineNumber, newLine);
        // The prefix's five characters are cut off without being checked, and the rest of the text
        // is parsed into the tag sentence.
        tags = new TagLineParser().parse(text.substring(TAGS_PREFIX.length()));
        addLine(tags);
    }

    @Override
    public void process(final int absoluteLineNumber, final int accumulatedOffset, final ElementProcessor processor) {
        // Only the element's own start line is handled here, and any other line is passed down the
        // chain through next.
        if (absoluteLineNumber == elementActualStartLineNumber) {
            processor.tagElement(accumulatedOffset, this);
        } else {
            next.process(absoluteLineNumber, accumulatedOffset, processor);
        }
    }

    @Override
    protected Element split(final int lineNumber, final List<Line> newLines) {
        throw new UnsupportedOperationException("Cannot split a tag element");
    }

    @Override
    public void validateElement(final RuntimeLanguage runtime, final ValidationModel validationModel, final ValidationListener listener, final int actualOffset) {
    }

    @Override
    public String toString() {
        return new StringBuilder().append("Tags at line:").append(elementActualStartLineNumber).append(" ").append(elementMarkupText()).toString();
    }

    @Override
    protected void merge(Element next) {
        throw new UnsupportedOperationException("Merge not supported for tags");
    }

    @Override
    protected void mergeNextElement() {
    }

    @Override
    public List<String> widgetStrings() {
        List<String> tags = new ArrayList<String>();
        for (Tag tag : fragments()) {
            tags.add(tag.markupText());
        }
        return tags;
    }

    @Override
    public List<Tag> fragments() {
        return tags();
    }

    public void addTag(final Tag tag) {
        // The length is taken before any change, so listeners receive the length the element had
        // before the addition.
        int oldMarkupLength = elementMarkupLength();
        maybeAddComma();
        tags.then(tag);

        invalidateCache();
        notifyTagAdded(tag, oldMarkupLength);

    }

    @Override
    public void invalidateCache() {
        super.invalidateCache();
        tags.invalidate();
    }

    private void maybeAddComma() {
        // A separator is added only when the sentence's markup is longer than the prefix length of
        // 5; otherwise the tag goes in with no comma before it.
        if ( tags.markupLength() > TAGS_PREFIX.length()) {
            tags.then( new HiddenComma());
        }
    }

    public void removeTag(final Tag toRemove) {
        int oldMarkupLength = elementMarkupLength();
        // Matching is by identity, not equals. If no fragment is the same object, nothing is
        // removed, but the cache is still cleared and listeners are still notified.
        ListIterator<Fragment> iterator = tags.listIterator();

        while (iterator.hasNext()) {
            Fragment fragment = iterator.next();

            if (fragment == toRemove) {
                removeTag(iterator);
                break;
            }
        }
        invalidateCache();
        notifyTagRemoved(toRemove, oldMarkupLength);
    }

    private void removeTag(final ListIterator<Fragment> iterator) {
        // Removes the tag, then removes the fragment after it whatever its type. If the tag was
        // last, the fragment before it is removed only when it is a HiddenComma. For [a, comma,
        // b], removing a drops a and the comma, and removing b drops b and the comma.
        iterator.remove();

        if (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        } else if (iterator.hasPrevious()) {
            if(iterator.previous() instanceof HiddenComma) {
                iterator.remove();
            }
        }
    }

    public void updateTag(Tag from, Tag to) {
        int oldMarkupLength = elementMarkupLength();
        tags.update(from, to);
        invalidateCache();
        notifyTagUpdated(from, to, oldMarkupLength);
    }

    private void notifyTagUpdated(final Tag from, final Tag to, int oldMarkupLength) {
        for (TagChangeListener listener : listeners) {
            listener.tagUpdated(from, to, oldMarkupLength);
        }
    }

    private void notifyTagAdded(final Tag tag, int oldMarkuplength) {
        for (TagChangeListener listener : listeners) {
            listener.tagAdded(tag, oldMarkuplength);
        }
    }

    private void notifyTagRemoved(final Tag toRemove, int oldMarkupLength) {
        for (TagChangeListener listener : listeners) {
            listener.tagRemoved(toRemove, oldMarkupLength);
        }
    }

    public List<Tag> tags() {
        // The list is rebuilt from the sentence on each call and filtered to Tag, so fragments()
        // and widgetStrings() list tags only, without separators.
        return tags.collect(Tag.class);
    }

    void setListeners(final TagElement oldTagElement, final List<TagChangeListener> tagChangeListeners) {
        // The given list is adopted as the same reference, not copied, and every listener is told
        // at once that all tags changed relative to the old element.
        listeners = tagChangeListeners;
        notifyAllTagsChanged(oldTagElement);
    }

    private void notifyAllTagsChanged(final TagElement oldTagElement) {
        for (TagChangeListener listener : listeners) {
            listener.allTagsChanged(oldTagElement);
        }
    }
}
