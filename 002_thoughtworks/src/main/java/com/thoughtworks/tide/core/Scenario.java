/*
 * Keeps a scenario as an ordered list of scenario elements and answers questions about it.
 * Position lookup, content collection and reference collection pass a visitor to each element's
 * accept method, and the visitor stores its result in its own fields. A content's reference comes
 * from its enclosing element's Java binding and resolver, and failures become invalid-reference
 * values. Tag filtering and preconditions read the Tags and Preconditions elements, which are
 * found among the elements by type.
 */
package com.thoughtworks.tide.core;

import com.thoughtworks.tide.core.binding.Binding;
import com.thoughtworks.tide.core.binding.java.JavaBindingRepository;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.ElementResolverRepository;
import com.thoughtworks.tide.core.binding.reference.InvalidBindingReference;
import com.thoughtworks.tide.core.binding.reference.InvalidReference;
import com.thoughtworks.tide.core.binding.reference.MethodReference;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.exception.ElementResolutionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Scenario extends Container<ScenarioElement<? extends Node>> {

    /**
     * Remembers the first Content, in visiting order, whose span covers the given line and column.
     */
    public static class ContentAtPositionFinder extends DefaultScenarioElementVisitor<Container<? extends Node>> {
        private Content found;
        private int line;
        private int column;

        public ContentAtPositionFinder(int line, int column) {
            this.line = line;
            this.column = column;
        }

        public void visit(FixtureContainer config) {
        }

        public void visit(Content content) {
            // The null check keeps the earliest match, so a later content covering the same
            // position never replaces it.
            if (found == null && content.containsPosition(line, column)) {
                found = content;
            }
        }
    }

    public static class ContentCollector extends DefaultScenarioElementVisitor<Container<? extends Node>> {
        private java.util.List<Content> contents = new ArrayList<Content>();

        public void visit(FixtureContainer config) {
        }

        public void visit(Content content) {
            contents.add(content);
        }
    }

    public static class ContentReferenceCollector extends DefaultScenarioElementVisitor<Container<? extends Node>> {
        /**
         * Callers read this directly after visiting; it is keyed by Content, so visiting a content
         * twice keeps only the later reference.
         */
        public Map<Content, Reference> referenceByContent = new HashMap<Content, Reference>();
        /**
         * Stays null unless a visited element had no resolver or its binder class could not be
         * loaded; a later failing element overwrites an earlier one.
         */
        public InvalidBindingReference invalidBindingReference = null;
        private Scenario scenario;
        private ElementResolver<?> resolver;
        private final ElementResolverRepository resolverRepository;

        public ContentReferenceCollector(Scenario scenario, ElementResolverRepository resolverRepository) {
            this.scenario = scenario;
            this.resolverRepository = resolverRepository;
        }

        public void visit(FixtureContainer config) {
        }

        /**
         * A null resolver, or a RuntimeException caused by ClassNotFoundException, is recorded as
         * an InvalidBindingReference named after the element's implicit binder class; any other
         * RuntimeException propagates.
         */
        public void visit(ScenarioElement<Container<? extends Node>> element) {
            try {
                resolver = resolverRepository.resolverFor(element);
                if (resolver == null) {
                    invalidBindingReference = new InvalidBindingReference(getBinderClassName(element));
                }
            } catch (RuntimeException e) {
                if (e.getCause() instanceof ClassNotFoundException)
                    invalidBindingReference = new InvalidBindingReference(getBinderClassName(element));
                else {
                    throw e;
                }
            }
        }

        public void visit(Content content) {
            referenceByContent.put(content, scenario.referenceFor(content, resolverRepository));
        }
    }

    /**
     * Finds the enclosing element, asks a new JavaBindingRepository for its binding, then lets the
     * binding build the reference with the element's resolver. A missing binder class, a
     * ClassCastException or any other RuntimeException gives an InvalidBindingReference, and an
     * IllegalArgumentException gives an InvalidReference with its message. Only
     * ElementResolutionException and lookup errors not caused by ClassNotFoundException reach the
     * caller.
     */
    public Reference referenceFor(Content content, ElementResolverRepository resolverRepository) {
        ScenarioElement<? extends Node> scenarioElementForContent = getScenarioElementForContent(content);
        Binding<ScenarioElement<? extends Node>> binding;
        try {
            binding = new JavaBindingRepository().findBindingFor(scenarioElementForContent);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                return new InvalidBindingReference(getBinderClassName(scenarioElementForContent));
            }
            throw e;
        }
        try {
            ElementResolver<?> resolver = resolverRepository.resolverFor(scenarioElementForContent);
            return binding.referenceFor(scenarioElementForContent, content, resolver);
        } catch (ClassCastException e) {
            return new InvalidBindingReference("cannot bind " + binding.getClass().getSimpleName() + " to a " + e.getMessage());
        } catch (ElementResolutionException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            return new InvalidReference(e.getMessage());
        } catch (RuntimeException e) {
            return new InvalidBindingReference(e.getMessage());
        }
    }

    /**
     * Supplies the name of the binder class the Java binding repository would look for implicitly;
     * it becomes the text of an InvalidBindingReference.
     */
    private static String getBinderClassName(ScenarioElement element) {
        return new JavaBindingRepository().getImplicitBindingName(element);
    }

    public ScenarioElement<? extends Node> getScenarioElementForContent(Content content) {
        // Climbs from the content to its nearest ScenarioElement ancestor; the cast is unchecked.
        return (ScenarioElement<? extends Node>) findParent(content, ScenarioElement.class);
    }

    public java.util.List<ScenarioElement<?>> getScenarioElements() {
        // Each call builds a fresh list, so callers can change it without changing the scenario.
        java.util.List<ScenarioElement<?>> listOfElements = new ArrayList<ScenarioElement<?>>();
        for (ScenarioElement<?> element : this) {
            listOfElements.add(element);
        }
        return listOfElements;
    }

    public Content getContentAtPosition(int line, int column) {
        // Every element is visited even after a match; the result is null when no content covers
        // the position.
        ContentAtPositionFinder finder = new ContentAtPositionFinder(line, column);
        for (ScenarioElement element : this) {
            element.accept(finder);
        }
        return finder.found;
    }

    public java.util.List<Content> collectContents() {
        ContentCollector collector = new ContentCollector();
        for (ScenarioElement element : this) {
            element.accept(collector);
        }
        return collector.contents;
    }

    /**
     * Tags are lowercased and empty texts are dropped, so an untouched Tags element's empty
     * placeholder adds nothing.
     */
    public java.util.List<String> tags() {
        java.util.List<String> result = new ArrayList<String>();
        for (Content tag : tagContents()) {
            String tagString = tag.getText().toLowerCase();
            if(tagString.length()>0) result.add(tagString);
        }
        return result;

    }

    public java.util.List<Content> tagContents() {
        java.util.List<Content> result = new ArrayList<Content>();
        if (size() == 0) return result;
        // Only the first Tags element is used.
        Tags tagContainer = getTaqs();
        if (tagContainer != null) {
            for (Content tag : tagContainer) {
                result.add(tag);
            }
            return result;
        }
        return result;
    }

    private Tags getTaqs() {
        for (ScenarioElement<?> element : getScenarioElements()) {
            if (element instanceof Tags) {
                return (Tags) element;
            }
        }
        return null;
    }

    /**
     * A null or empty filter matches every scenario, and blank entries are skipped. An entry
     * starting with "!" fails the scenario if any tag matches the rest of the entry; any other
     * entry fails it unless some tag matches. With tags smoke and slow, the filter {"smoke",
     * "!slow"} returns false on its second entry.
     */
    public boolean hasAllTags(String[] tags) {
        if (tags == null || tags.length == 0) return true;

        for (String tag : tags) {
            tag = tag.trim();
            if (tag.length() == 0) continue;
            if (isNegationTag(tag)) {
                if (isTagPresent(negatedTag(tag))) return false;

            } else {
                if (!isTagPresent(tag)) return false;
            }
        }
        return true;
    }

    private String negatedTag(String tag) {
        return tag.substring(1);
    }

    private boolean isNegationTag(String tag) {
        return tag.startsWith("!");
    }

    /**
     * The search is a regular expression that must match the whole lowercased tag, so "sm.*" finds
     * "smoke" but "smo" does not; a malformed pattern makes String.matches throw
     * PatternSyntaxException.
     */
    private boolean isTagPresent(String search) {
        java.util.List<String> tags = tags();
        for (String tag : tags) {
            if (tag.toLowerCase().matches(search.toLowerCase())) return true;
        }
        return false;
    }

    /**
     * Resolves the first child of every item in each List element. Items with an invalid binding,
     * or that fail to resolve, are skipped, and every other reference is cast to MethodReference.
     */
    public java.util.List<MethodReference> getListItemMethodReferences(ElementResolverRepository resolverRepository) {
        java.util.List<MethodReference> references = new ArrayList<MethodReference>();
        for (ScenarioElement<?> element : this) {
            if ((element instanceof List)) {
                for (ListItem listItem : (List) element) {
                    try {
                        Reference reference = referenceFor(listItem.first(), resolverRepository);
                        if (reference instanceof InvalidBindingReference) continue;
                        references.add((MethodReference) reference);
                    } catch (ElementResolutionException e) {
                        // items that cannot be resolved are skipped
                    }
                }
            }
        }
        return references;
    }


    public boolean hasPreConditions() {
        return ! getPreConditions().isEmpty();
    }

    /**
     * Unlike tags, contents are gathered from every Preconditions element, in order, with empty
     * texts such as the placeholder left out.
     */
    public java.util.List<Content> getPreConditions() {
        java.util.List<Content> result = new ArrayList<Content>();
        for (ScenarioElement<?> element : getScenarioElements()) {
            if(element instanceof Preconditions) {
                Preconditions preconditions = (Preconditions)element;
                for (Content content : preconditions) {
                        if("".equals(content.getText())) continue;
                        result.add(content);
                }
            }
        }
        return result;
    }

    /**
     * Matches by equals and returns the element just before the first match; the result is null
     * when current is first or absent.
     */
    public ScenarioElement<?> elementBefore(ScenarioElement<?> current) {

        for (int i = 0; i < getScenarioElements().size(); i++) {
            ScenarioElement<?> element = getScenarioElements().get(i);
            if(element.equals(current)) {
                return i > 0 ? getScenarioElements().get(i-1) : null;
            }
        }
        return null;
    }

    /**
     * True whenever a Tags element exists, even one holding only its placeholder, so this can be
     * true while tags() is empty.
     */
    public boolean hasTags() {
        if (getTaqs() != null) return true;
        return false;
    }
}
