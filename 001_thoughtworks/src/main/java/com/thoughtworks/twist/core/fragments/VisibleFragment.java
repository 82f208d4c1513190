package com.thoughtworks.twist.core.fragments;

public abstract class VisibleFragment extends AbstractFragment {
  private static final long serialVersionUID = 1L;

  public int toVisualOffset(int offset) {
    //offset is absolute relative to enclosing object already 
    return offset;
  }

  public VisibleFragment(String text) {
	super(text);
  }

  public String visibleText() {
	    return text;
}

  public String markupText() {
	  	return text;
	}

  public int toActualOffset(int offset) {
    //offset is absolute relative to enclosing object already 
    return offset;
  }

  /**
   * Coordinates are relative to the fragment start, so any value below the visible length falls
   * inside it.
   */
  public boolean containsVisual(int coords) {
    return coords < visibleLength();
}
  
  public String toString() {
	return visibleText();  
  }

}
