package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.elements.ElementProcessor;

/**
 * Whitespace fragment. Unlike an invisible fragment, it is rendered visually.
 * 
 * Note that this is used to mark whitespace even if there are multiple
 * consecutive whitespace.
 */
public class Whitespace extends VisibleFragment {
  private static final long serialVersionUID = 1L;
  static final String SPACE = " ";

  public Whitespace() {
    super(SPACE);
  }
  public Whitespace(String whiteSpace) {
	    super(whiteSpace);
	  }
  
  @Override
public void traverse(int offset, ElementProcessor elementProcessor) {
	  // Whitespace is reported to the processor with its starting offset.
	  elementProcessor.whitespace(offset, this);
}
}
