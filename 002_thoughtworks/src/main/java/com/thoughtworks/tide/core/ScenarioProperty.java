/*
 * Holds the contents of a property line and keeps an empty placeholder content until real content
 * is added.
 */
package com.thoughtworks.tide.core;

/**
 *  Base class for Tags and Preconditions nodes
 *
 */
public abstract class ScenarioProperty extends Container<Content> implements ScenarioElement<Container<Content>> {

    private Content nullContent;
    private int line;

    /**
     * setLine runs in this constructor, so a subclass's getPropertyPrefix is called before that
     * subclass's constructor body runs and must not rely on its fields.
     */
    public ScenarioProperty(int line) {
        setLine(line);
    }

    public void addNullContent(int lineNumber, int columnNumber) {
        // The placeholder sits just past the prefix, at column 5 for "Tags:".
        nullContent = new Content("", lineNumber, columnNumber);
        nullContent.setParent(this);
        add(nullContent);
    }


    @Override
    public void add(Content node) {
        // Adding real content first removes the placeholder.
        if (nullContent != null) remove(nullContent);
        super.add(node);
    }

    public FixtureContainer fixtureContainer() {
        // Each call returns a new, empty container.
        return new FixtureContainer();
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
        addNullContent(line, getPropertyPrefix().length());
    }

    public abstract String getPropertyPrefix();

    public void accept(ScenarioElementVisitor visitor) {
        // Only the contents are visited; the property itself is never passed to the visitor.
        for (Content content : this) {
            content.accept(visitor);
        }
    }
}
