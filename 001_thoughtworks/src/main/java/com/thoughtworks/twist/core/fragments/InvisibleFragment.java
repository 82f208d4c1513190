/*
 * Base for fragments that exist only in markup. They show nothing, and no visual position falls
 * inside them.
 */
package com.thoughtworks.twist.core.fragments;

public abstract class InvisibleFragment extends AbstractFragment {

    private static final long serialVersionUID = 1L;

    public InvisibleFragment(String text) {
        super(text);
    }

    public String markupText() {
        return text; 
    }

    public int markupLength() {
        return text.length(); 
    }

    public String visibleText() {
        return "";
    }

    public int visibleLength() {
        return 0;
    }

    @Override
    public int toVisualOffset(int actualRelativeToFragmentStart) {
        return 0;
    }

    @Override
    public int toActualOffset(int visualRelativeToFragmentStart) {
        return text.length();
    }

    @Override
    public boolean containsVisual(int visualRelativeToFragmentStart) {
        return false;
    }

}
