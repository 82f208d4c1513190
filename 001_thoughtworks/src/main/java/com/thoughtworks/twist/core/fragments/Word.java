/*
 * Visible fragment for one word: the constructor throws IllegalArgumentException for text with
 * whitespace anywhere, e.g. "a b", and traversal reports the fragment as a word.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.elements.ElementProcessor;

public class Word extends VisibleFragment {
  private static final long serialVersionUID = 1L;

  public Word(String text) {
    super(check(text));
  }
  
  private static String check(String text) {
	  if (text.matches(".*\\s+.*"))
		  throw new IllegalArgumentException("Cannot create a word with spaces");
	  return text;
}

@Override
  public void traverse(int offset, ElementProcessor elementProcessor) {
	  elementProcessor.word(offset, this);
}
}
