package com.thoughtworks.tide.core;

/**
 * A piece of scenario text with the line and column where it starts. Two contents are equal when
 * they have the same text at the same place.
 */
public class Content implements Node {
    protected String text;
    private final int line;
    private final int column;
    private Container<? extends Node> parent;

    public Content(String text, int line, int column) {
        this.text = text;
        this.line = line;
        this.column = column;
    }

    /**
     * Position 0,0 for text not tied to a place in a file.
     */
    public Content(String text) {
        this(text, 0, 0);
    }

    /**
     * The text without surrounding blanks, as the parser keeps the spaces around commas and words.
     */
    public String getText() {
        return text.trim();
    }

    public String getFullText() {
        return text;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public boolean containsPosition(int line, int column) {
        // Both ends are inclusive, using the untrimmed length. For example, "abc" at column 4
        // covers columns 4 to 7.
        return this.line == line && column >= this.column && column <= this.column + text.length();
    }

    public boolean isEmpty() {
        // Whitespace-only text counts as empty.
        return getText().length() == 0;
    }

    public void accept(ScenarioElementVisitor<?> visitor) {
        visitor.visit(this);
    }

    public Container<? extends Node> getParent() {
        return parent;
    }

    public void setParent(Container<? extends Node> parent) {
        this.parent = parent;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Content other = (Content) obj;
        // Compares the untrimmed text, so "a" and " a" at the same place differ. The parent is
        // ignored.
        return line == other.line && column == other.column && text.equals(other.text);
    }

    public int hashCode() {
        // Matches equals. The text must be non-null.
        return (31 * line + column) * 31 + text.hashCode();
    }

    public String toString() {
        return text;
    }
}
