/*
 * A fragment holding one tag inside a linked chain of fragments; its text and markup are its own
 * text followed by those of the next fragment. Equality and hashing use the trimmed text and
 * ignore case, and matches checks whether the other tag is a case-insensitive prefix.
 */
package com.thoughtworks.twist.core;

public class Tag extends AbstractFragment {
	private static final long serialVersionUID = 3092148437691626978L;

	public Tag(String text) {
        super(text);
    }
    
    public String text() {
        return text + next.text();
    }
    
    public String tagText() {
        return text.trim();
    }
    
    public String markupText() {
        return text + next.markupText();
    }
    
    public void traverse(int offset, ElementProcessor processor) {
        // Moves the offset past this tag's text before passing on to the next fragment.
        next.traverse(offset + text.length(), processor);  
    }
    
    protected int markupStringLength() {
        return 0;
    }
    
    public <T> void addToCollect(Class<T> clazz, java.util.List<T> list) {
        if (clazz.isAssignableFrom(getClass())) {
            list.add((T)this);
        }
        next.addToCollect(clazz, list);
    }
    
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        final Tag other = (Tag) o;
        return tagText().equalsIgnoreCase(other.tagText());
    }
    public int hashCode() {
        int h = 0;
        for (char c : tagText().toCharArray()) {
            // Case is folded before hashing so tags that are equal ignoring case hash the same:
            // "Smoke" and "smoke " give the same value.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
        }
        return 31 * h;
    }

    public boolean matches(Tag tag) {
        // Example: "smoke-test" matches "Smoke", but "Smoke" does not match "smoke-test".
        return tagText().toLowerCase().startsWith(tag.tagText().toLowerCase());
    }

}
